package unnamed;

public class RouteRequest {
}
