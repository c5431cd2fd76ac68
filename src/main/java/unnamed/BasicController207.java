package unnamed;

public class BasicController207 {
}
