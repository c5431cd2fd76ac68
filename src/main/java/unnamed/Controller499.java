package unnamed;

public class Controller499 {
}
