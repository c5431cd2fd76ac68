package unnamed;

public class Controller210 {
}
