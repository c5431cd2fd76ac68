package unnamed;

public class Controller222 {
}
