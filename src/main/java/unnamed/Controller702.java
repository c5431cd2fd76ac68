package unnamed;

public class Controller702 {
}
