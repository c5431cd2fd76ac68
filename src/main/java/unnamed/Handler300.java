package unnamed;

/**
 * Handler 300: the chosen place (PlaceScreen is its session). It holds the route points and
 * starts navigation to the place.
 */
public class Handler300 extends Handler {

    /** The route points: origin, current start and the chosen location. */
    public RouteState route;

    /** The position state; its mode is compared with the mode last shown. */
    public Snapshot state;

    /** The state mode the place screen last showed. */
    public byte mode;

    /**
     * What the screen opened for it is doing: 3 while the address form (601), opened by the
     * place screen's first button, takes a new place; its submit puts the place here.
     */
    public int pendingAction;

    /** Handler 601 (the address form), created on first use by the place screen's first button. */
    public DialSettings addressHandler;

    /** Set while the place screen is open. */
    public boolean busy;

    public Handler300(int index, Game owner) {
        super(index, owner);
        route = new RouteState();
        state = new Snapshot();
        // The origin is where you are: the route handler's current-position place, which its
        // readiness check (RouteRequestHandler.validateEndpoints) compares the endpoints with.
        RouteState host = ((NavigationHost) owner).routeState;
        // The owner must be a NavigationHost, or this cast throws. Without a route state, the
        // origin is a new PositionFix.
        route.origin = (host != null) ? host.currentFrom : new PositionFix();
        // All three points start as the same object, so a route requested before a place is chosen
        // goes from that point to itself.
        route.current = route.origin;
        route.location = route.origin;
    }

    /**
     * Hands the place to the route request (handler 400): from the start (current) to the chosen
     * location; kind 1 walks, 4 ("Drive from") goes from the location to the start instead.
     * extended goes to the request as the handler's busy flag.
     */
    public void navigate(int kind, boolean alternative, boolean extended) {
        // The handler under 400 must be a RouteRequestHandler.
        RouteRequestHandler handler = (RouteRequestHandler) owner.getScreen(400);
        PositionFix from = route.current;
        PositionFix to = route.location;
        // Kind 4 swaps the endpoints, so the route runs from the chosen location to the start.
        if (kind == 4) {
            from = route.location;
            to = route.current;
        }
        // Walking (1) or driving: the mode the request and the guidance read.
        Settings.defaultMode = (byte) (kind == 1 ? 1 : 0);
        // As the route handler's own wait does (onTimer, mode 0): a plain request now, or after
        // the wait for the position when the handler asks for it.
        byte check = handler.validateEndpoints(from, to);
        // The map target is set only when a request is made now or is waiting. Any other check
        // result leaves the target and the request untouched.
        if (check == 0 || check == -1) {
            ((MapScreen) owner.getScreen(101)).target = to;
        }
        if (check == 0) {
            handler.requestRoute(from, to, extended);
        } else if (check == -1) {
            // The endpoints are stored so that the request made after the wait uses them.
            handler.routeState.startPoint = from;
            handler.routeState.endPoint = to;
            handler.setRouteMode(false, false, extended);
        }
    }

    /** Brings the position state up to date from the route handler's (RouteState.snapshot). */
    public void refresh() {
        RouteState host = ((NavigationHost) owner).routeState;
        if (host != null) {
            // When the route state is absent, state keeps its earlier values.
            state.copyFrom(host.snapshot);
        }
    }
}
