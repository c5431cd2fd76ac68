package unnamed;

public class RouteInput {
}
