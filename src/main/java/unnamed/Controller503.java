package unnamed;

public class Controller503 {
}
