package unnamed;

/**
 * Handler 300: the chosen place (NavigationScreen2 is its session). It holds the route points and
 * starts navigation to the place.
 */
public class Handler300 extends ScreenBase2 {

    /** The route points: origin, current start and the chosen location. */
    public RouteState route;

    /** The position state; its mode is compared with the mode last shown. */
    public Snapshot state;

    /** The state mode the place screen last showed. */
    public byte mode;

    /** The action to run when the screen opened for it (3: choose the origin) returns. */
    public int pendingAction;

    /** Handler 601, created on first use to choose the origin. */
    public DialSettings screenRef;

    /** Set while the place screen is open. */
    public boolean busy;

    public Handler300(int index, Game owner) {
        super(index, owner);
        route = new RouteState();
        state = new Snapshot();
    }

    /**
     * Starts navigation to the chosen location; the place screen passes 0 to drive, 1 to walk
     * and 4 to drive from the chosen origin.
     */
    public void navigate(int kind, boolean alternative, boolean extended) {
    }

    /** Brings the route points up to date. */
    public void refresh() {
    }
}
