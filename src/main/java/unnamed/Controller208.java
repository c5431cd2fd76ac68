package unnamed;

public class Controller208 {
}
