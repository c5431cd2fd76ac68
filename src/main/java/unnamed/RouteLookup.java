package unnamed;

/**
 * Finds the current position for a route from the current location.
 */
public class RouteLookup
{
    /** 1 while the position is still being looked for (the GPS answers but has no fix yet). */
    public int status;

    /**
     * Callers read this to tell whether the position is still being looked for.
     */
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
