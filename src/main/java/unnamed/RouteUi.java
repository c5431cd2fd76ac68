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
    /** The route position shown. */
    public int phase;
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

    public void refreshView()
    {
        this.needsRefresh = false;
    }

    public void updateView()
    {
        this.needsUpdate = false;
    }
}
