package unnamed;

public class BasicController215 {
}
