package unnamed;

public class RouteSegment {
}
