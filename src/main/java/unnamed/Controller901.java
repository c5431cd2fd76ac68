package unnamed;

public class Controller901 {
}
