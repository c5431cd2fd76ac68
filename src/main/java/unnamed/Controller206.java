package unnamed;

public class Controller206 {
}
