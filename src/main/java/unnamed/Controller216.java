package unnamed;

public class Controller216 {
}
