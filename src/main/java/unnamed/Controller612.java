package unnamed;

public class Controller612 {
}
