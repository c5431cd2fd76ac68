package unnamed;

public class Controller600 {
}
