package unnamed;

public class Controller701 {
}
