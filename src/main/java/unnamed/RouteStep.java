package unnamed;

public class RouteStep {
}
