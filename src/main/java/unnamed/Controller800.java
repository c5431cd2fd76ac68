package unnamed;

public class Controller800 {
}
