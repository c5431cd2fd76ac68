package unnamed;

public class NamedSource {
}
