package unnamed;

public class Controller401 {
}
