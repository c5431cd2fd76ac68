package unnamed;

public class Controller650 {
}
