package unnamed;

public interface RouteCallback {
}
