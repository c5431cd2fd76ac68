package unnamed;

public class Controller4 {
}
