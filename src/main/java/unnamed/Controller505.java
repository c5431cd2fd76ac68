package unnamed;

public class Controller505 {
}
