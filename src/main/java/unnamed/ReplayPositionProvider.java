package unnamed;

/**
 * Test drive: replays positions along the current route instead of reading a receiver.
 */
public class ReplayPositionProvider extends Engine
{
    /** Replay speed in percent of the real speed (developer setting). */
    public static int speedPercent = 100;

    private final ConfigAccess mapData;

    public ReplayPositionProvider(final ConfigAccess mapData)
    {
        this.mapData = mapData;
    }

    /**
     * Starts the replay again from the beginning of the route.
     */
    public void rewind()
    {
    }
}
