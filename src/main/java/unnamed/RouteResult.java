package unnamed;

/**
 * The route received from the server. RouteRequestHandler hands it the reply bodies (1 route,
 * 2, 3 and 4 further parts) under its lock, and completes it when the exchange is over; RouteData
 * reads the parts it uses.
 */
public class RouteResult
{
    public boolean busy;
    public boolean completed;
    public boolean success;

    /**
     * Ignores the parts in this class; RouteData, the subclass held in RouteState, reads the ones
     * it uses.
     */
    public void handle(final int part, final byte[] data)
    {
    }

    /**
     * Ends the exchange, and busy is cleared whether or not it succeeded.
     */
    public final void complete(final boolean success)
    {
        this.completed = true;
        this.success = success;
        this.busy = false;
    }

    public final void setBusy(final boolean busy)
    {
        this.busy = busy;
    }

    /**
     * The route option (Settings.routeOption) goes with the next request; nothing is kept here.
     */
    public final void setRouteOption(final boolean routeOption)
    {
    }
}
