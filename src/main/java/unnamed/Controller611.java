package unnamed;

public class Controller611 {
}
