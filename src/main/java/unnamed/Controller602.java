package unnamed;

public class Controller602 {
}
