package unnamed;

public interface RouteListener {
}
