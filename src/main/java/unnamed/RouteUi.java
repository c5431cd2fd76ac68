package unnamed;

/**
 * The route panel that guidance drives: it shows the route for a snapshot and plays the route
 * sounds it asks for through its pending flags.
 */
public class RouteUi
{
    public Game owner;
    public RouteState routeState;
    public RouteDisplay panel;
    public RouteDisplay roadView;
    /** The distance left to the route's end, as guidance last showed it. */
    public int distanceLeft;
    /**
     * Guidance sets these flags to ask the panel for route sounds.
     */
    public boolean pendingStart;
    public boolean pendingStop;
    public boolean pendingRefresh;
    public boolean needsRefresh;
    public boolean needsUpdate;

    /**
     * Shows the route around the snapshot (mode 2: alerts, 3: a new stretch).
     */
    public void showRoute(final Snapshot snapshot, final byte mode)
    {
    }

    /**
     * Clears needsRefresh so the same refresh is not asked for again.
     */
    public void refreshView()
    {
        this.needsRefresh = false;
    }

    /**
     * Clears needsUpdate so the same update is not asked for again.
     */
    public void updateView()
    {
        this.needsUpdate = false;
    }
}
