package unnamed;

/**
 * A positioning engine: it produces position fixes on its own thread. A caller polls
 * {@link #getProgress()} and, when it has moved past what the caller has read, takes the latest
 * fix with {@link #advance(PositionFix)}.
 */
public class Engine implements Runnable
{
    protected Thread thread;
    protected int priority;
    protected volatile boolean running;
    /** Number of fixes produced so far. */
    protected int progress;

    public Engine()
    {
        this.priority = Thread.NORM_PRIORITY;
    }

    public void setPriority(final int priority)
    {
        this.priority = priority;
        if (this.thread != null)
        {
            this.thread.setPriority(priority);
        }
    }

    public void start()
    {
        if (this.thread == null)
        {
            this.running = true;
            this.thread = new Thread(this);
            this.thread.setPriority(this.priority);
            this.thread.start();
        }
    }

    public void stop()
    {
        this.running = false;
        this.thread = null;
    }

    public void run()
    {
    }

    public int getProgress()
    {
        return this.progress;
    }

    /**
     * Writes the latest fix into the given one and returns the progress it corresponds to.
     */
    public int advance(final PositionFix fix)
    {
        return this.progress;
    }

    /**
     * Non-zero while the engine is still searching for a position.
     */
    public int hasPending()
    {
        return 0;
    }
}
