package unnamed;

public class RouteState {
}
