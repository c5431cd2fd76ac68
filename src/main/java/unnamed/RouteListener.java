package unnamed;

/**
 * Told by the map view when something changed that needs the view drawn again.
 */
public interface RouteListener
{
    /**
     * Called by the map view; type names the kind of change.
     */
    void markDirty(int type);
}
