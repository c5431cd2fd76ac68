package unnamed;

public class Controller215 {
}
