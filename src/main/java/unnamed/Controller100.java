package unnamed;

public class Controller100 {
}
