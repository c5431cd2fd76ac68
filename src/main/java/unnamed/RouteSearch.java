package unnamed;

public class RouteSearch {
}
