package unnamed;

/**
 * The route received from the server. RouteRequestHandler hands it the reply bodies (1 route,
 * 2, 3 and 4 further parts) under its lock, and completes it when the exchange is over.
 */
public class RouteResult
{
    /** The last body of each part, by part number 1..4. */
    public byte[][] parts;
    public boolean busy;
    public boolean completed;
    public boolean success;
    public boolean routeOption;

    public RouteResult()
    {
        this.parts = new byte[5][];
    }

    public void handle(final int part, final byte[] data)
    {
        if (part > 0 && part < this.parts.length)
        {
            this.parts[part] = data;
        }
    }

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

    public final void setRouteOption(final boolean routeOption)
    {
        this.routeOption = routeOption;
    }
}
