package unnamed;

public class Controller217 {
}
