package unnamed;

public class Controller504 {
}
