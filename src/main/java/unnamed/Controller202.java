package unnamed;

public class Controller202 {
}
