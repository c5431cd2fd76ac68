package unnamed;

public class Controller220 {
}
