package unnamed;

/**
 * Finds the current position for a route from the current location.
 */
public class RouteLookup
{
    /** 1 when a position is known. */
    public int status;

    public final int getStatus()
    {
        return this.status;
    }

    /**
     * Stops looking.
     */
    public void cancel()
    {
    }
}
