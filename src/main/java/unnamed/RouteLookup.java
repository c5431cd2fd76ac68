package unnamed;

public class RouteLookup {
}
