package unnamed;

public class Controller207 {
}
