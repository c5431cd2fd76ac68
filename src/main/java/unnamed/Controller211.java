package unnamed;

public class Controller211 {
}
