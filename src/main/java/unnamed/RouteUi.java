package unnamed;

public class RouteUi {
}
