package unnamed;

public class Controller219 {
}
