package unnamed;

public class Controller204 {
}
