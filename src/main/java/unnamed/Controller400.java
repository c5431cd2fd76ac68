package unnamed;

public class Controller400 {
}
