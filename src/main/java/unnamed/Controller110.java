package unnamed;

public class Controller110 {
}
