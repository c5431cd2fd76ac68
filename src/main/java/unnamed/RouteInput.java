package unnamed;

/**
 * Input of a route request taken from the route state, and the route strategy (its mode).
 */
public class RouteInput
{
    /**
     * Copied from RouteState.lastUpdate by RouteState.fillInput.
     */
    public long timeStamp;
    /** Route strategy: 1 offers the extended choice on the place screen. */
    public int mode;

    public final int getMode()
    {
        return this.mode;
    }
}
