package unnamed;

public class Controller405 {
}
