package unnamed;

public class Controller1001 {
}
