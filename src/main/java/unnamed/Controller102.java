package unnamed;

public class Controller102 {
}
