package unnamed;

public class Controller403 {
}
