package unnamed;

public class Controller112 {
}
