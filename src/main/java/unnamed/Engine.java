package unnamed;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * A positioning engine: it produces position fixes on its own thread. A caller polls
 * {@link #getProgress()} and, when it has moved past what the caller has read, takes the latest
 * fix with {@link #advance(PositionFix)}.
 * <p>
 * This base engine reads a GPS device through a stream connection (the device stand-in
 * stubs/gps/GpsDevice.java answers on socket://localhost:18077): one fix a line, "status x y",
 * status 1 for a valid fix and 2 for none, x and y in map units.
 */
public class Engine implements Runnable
{
    protected Thread thread;
    protected int priority;
    protected volatile boolean running;
    /** Number of fixes produced so far. */
    protected int progress;

    /** The device's connection URL; null for an engine that reads no device. */
    private final String url;
    private StreamConnection connection;
    /** The latest fix read from the device. */
    private final PositionFix latest = new PositionFix();

    public Engine()
    {
        this(null);
    }

    public Engine(final String url)
    {
        this.url = url;
        this.priority = Thread.NORM_PRIORITY;
    }

    public void setPriority(final int priority)
    {
        this.priority = priority;
        // Before start the priority is only stored; start applies it to the new thread.
        if (this.thread != null)
        {
            this.thread.setPriority(priority);
        }
    }

    public void start()
    {
        // Runs once per thread; stop clears the thread, so a later start creates a new one.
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
        // The old thread may still be inside a read; it ends once it sees running false or the
        // read fails.
        this.thread = null;
        // Close errors are ignored; the engine counts as stopped either way.
        try
        {
            if (this.connection != null)
            {
                this.connection.close();
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Reads the device's lines until the engine is stopped or the device closes the connection.
     */
    public void run()
    {
        try
        {
            this.connection = (StreamConnection)Connector.open(this.url);
            final InputStream in = this.connection.openInputStream();
            final StringBuffer line = new StringBuffer();
            int c;
            while (this.running && (c = in.read()) != -1)
            {
                if (c != '\n')
                {
                    // Each byte is taken as one char.
                    line.append((char)c);
                    continue;
                }
                // trim also drops the '\r' of a CRLF line end.
                final String text = line.toString().trim();
                line.setLength(0);
                final int firstSpace = text.indexOf(' ');
                final int lastSpace = text.lastIndexOf(' ');
                // A line needs two spaces, e.g. "1 10 20": firstSpace 1, lastSpace 4. Lines with
                // fewer are skipped.
                if (firstSpace < 0 || lastSpace <= firstSpace)
                {
                    continue;
                }
                // Fields and progress change together under the lock, so advance never copies half
                // a fix.
                synchronized (this.latest)
                {
                    // A non-numeric field throws NumberFormatException, which ends the loop and
                    // the engine.
                    this.latest.status = Integer.parseInt(text.substring(0, firstSpace));
                    // trim handles extra spaces: "1  10 20" gives the middle " 10".
                    this.latest.x = Integer.parseInt(text.substring(firstSpace + 1, lastSpace).trim());
                    this.latest.y = Integer.parseInt(text.substring(lastSpace + 1));
                    this.latest.timestamp = System.currentTimeMillis();
                    // Counts every parsed line, status 2 included.
                    this.progress++;
                }
            }
        }
        catch (Exception e)
        {
        }
        // Reached on stop, end of stream or any error; hasPending then returns 0.
        this.running = false;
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
        synchronized (this.latest)
        {
            fix.status = this.latest.status;
            fix.x = this.latest.x;
            fix.y = this.latest.y;
            fix.timestamp = this.latest.timestamp;
            return this.progress;
        }
    }

    /**
     * Non-zero while the engine is still searching for a position: the device is read but gives
     * no valid fix.
     */
    public int hasPending()
    {
        // 0 once stopped, even if no valid fix ever came.
        return (this.running && this.latest.status != 1) ? 1 : 0;
    }
}
