package unnamed;

public class Controller203 {
}
