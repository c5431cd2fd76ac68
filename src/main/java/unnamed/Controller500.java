package unnamed;

public class Controller500 {
}
