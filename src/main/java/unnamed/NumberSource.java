package unnamed;

public class NumberSource {
}
