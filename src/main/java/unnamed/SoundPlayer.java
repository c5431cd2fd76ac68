package unnamed;

/**
 * Plans the instructions (voice, images, signs, labels, arrival) for the stretch of route ahead
 * of a snapshot. Planning is not written yet: it plans nothing.
 */
public class SoundPlayer implements ActionHandler
{
    private ConfigAccess mapData;
    private String soundSink;
    private int soundEvent;

    /**
     * True when the planned buffer still covers the snapshot's position.
     */
    public boolean canHandle(final Snapshot snapshot, final InstructionBuffer actions)
    {
        return false;
    }

    /**
     * Plans into actions (with model as the current plan); 1 when a plan was made.
     */
    public int resolve(final Snapshot snapshot, final InstructionBuffer model, final InstructionBuffer actions, final boolean hasFocus, final boolean dispatched, final int state)
    {
        return 0;
    }

    public void onResult(final ConfigAccess config, final boolean success, final String resolvedValue)
    {
        this.mapData = config;
        this.soundSink = resolvedValue;
    }

    public void onEvent(final int eventId)
    {
        this.soundEvent = eventId;
    }
}
