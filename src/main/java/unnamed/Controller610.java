package unnamed;

public class Controller610 {
}
