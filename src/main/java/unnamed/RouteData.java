package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The route from the server as guidance reads it (RouteState.mapData, the same object as
 * RouteState.replies). Reply 5 (part 1) carries the route's elements, ids 1..n in route order:
 *
 * <pre>
 * short n
 * n x (UTF name, int signId, byte kind, byte lanes, int length, int time,
 *      short m, m x (int x, int y))
 * </pre>
 *
 * One element is one straight stretch of road: its polyline, its one named segment (kind 0 or 1,
 * signId -1 when it has no sign), its length in map units and its driving time in seconds. An
 * element's id is also the id of its polyline and of its segments; a negative id names the same
 * element walked backwards.
 */
public class RouteData extends RouteResult implements ConfigAccess
{
    private int count;
    private String[] names;
    private int[] signIds;
    private byte[] kinds;
    private byte[] lanes;
    private int[] lengths;
    /** Distance and time along the route at the start of each element. */
    private int[] distances;
    private int[] times;
    private int[][] xs;
    private int[][] ys;
    private int[] tableIds;
    /** The store the elements' segments come from; the plain route has no images or audio. */
    private final SegmentStore store;

    /**
     * Every segment that fill hands out for this route shares this one store.
     */
    public RouteData()
    {
        this.store = new SegmentStore();
    }

    /**
     * Takes a reply body; part 1 replaces the route, part 2 its instructions.
     */
    public synchronized void handle(final int part, final byte[] data)
    {
        // handle() runs under the same lock as every lookup, so no lookup sees the arrays of two
        // routes mixed.
        if (part == 1 || part == 2)
        {
            // Part 2 is the route's text instructions; a new route (part 1) has none until it comes.
            this.steps = this.readSteps((part == 2) ? data : null);
        }
        if (part == 1)
        {
            // count is cleared before reading, and read() sets it only after the last element. A
            // truncated or unreadable body therefore leaves no route: every lookup returns 0 and
            // isLoaded() is false, even with half-filled arrays.
            this.count = 0;
            try
            {
                this.read(new DataInputStream(new ByteArrayInputStream(data)));
            }
            catch (IOException ex)
            {
                this.count = 0;
            }
        }
    }

    private void read(final DataInputStream in) throws IOException
    {
        // n of 0 gives an empty route with count 0.
        final int n = in.readShort();
        this.names = new String[n];
        this.signIds = new int[n];
        this.kinds = new byte[n];
        this.lanes = new byte[n];
        this.lengths = new int[n];
        this.distances = new int[n];
        this.times = new int[n];
        this.xs = new int[n][];
        this.ys = new int[n][];
        this.tableIds = new int[n];
        int distance = 0;
        int time = 0;
        for (int i = 0; i < n; ++i)
        {
            this.names[i] = in.readUTF();
            this.signIds[i] = in.readInt();
            this.kinds[i] = in.readByte();
            this.lanes[i] = in.readByte();
            this.lengths[i] = in.readInt();
            // Each element's start is the sum of the lengths before it. For example, lengths 100,
            // 250 and 80 give distances 0, 100 and 350, and a route total of 430.
            this.distances[i] = distance;
            this.times[i] = time;
            distance += this.lengths[i];
            // The driving time follows the length on the wire. Like distance, times[i] is stored
            // before adding, so it is when element i starts.
            time += in.readInt();
            final int m = in.readShort();
            this.xs[i] = new int[m];
            this.ys[i] = new int[m];
            for (int j = 0; j < m; ++j)
            {
                this.xs[i][j] = in.readInt();
                this.ys[i][j] = in.readInt();
            }
            // Ids are 1-based so that -id can name the element walked backwards; element i has id
            // i + 1.
            this.tableIds[i] = i + 1;
        }
        this.count = n;
    }

    /** Index of the element with the given (signed) id, or -1. */
    private int indexOf(final int id)
    {
        // Both signs map to the same index: ids 3 and -3 give 2, and id 0 gives -1.
        final int i = ((id < 0) ? -id : id) - 1;
        if (i < 0 || i >= this.count)
        {
            return -1;
        }
        return i;
    }

    /**
     * Scan: the element's place in the route (its neighbours, distance, time and length).
     */
    public synchronized int getEntryIndex(final int id, final ScanResult scan)
    {
        final int i = this.indexOf(id);
        if (i < 0)
        {
            // For an unknown id, scan is left untouched, so callers must test the result before
            // reading it.
            return 0;
        }
        // scan.id keeps the sign as asked, while elementId, segmentId and pos are unsigned. A
        // negative id gets the same forward distance and time.
        scan.id = id;
        scan.elementId = i + 1;
        // previousId is the previous element's id; on the first element it is 0 and hasPrevious is
        // false.
        scan.previousId = i;
        scan.hasPrevious = i > 0;
        scan.distance = this.distances[i];
        scan.time = this.times[i];
        scan.segmentId = i + 1;
        // endIndex is the next element's id, or 0 on the last element. It is then listed as the
        // one connected successor.
        scan.endIndex = (i + 1 < this.count) ? i + 2 : 0;
        scan.length = this.lengths[i];
        scan.pos = i + 1;
        scan.size = (scan.endIndex != 0) ? 1 : 0;
        if (scan.size > 0)
        {
            scan.values[0] = scan.endIndex;
            scan.connects[0] = true;
        }
        return 1;
    }

    /**
     * Lookup: the element's polyline (and its segments).
     */
    public synchronized int addEntry(final int id, final LookupResult entry)
    {
        return this.fill(id, entry);
    }

    /**
     * Resolve: the element's segments with their names and signs (and its polyline).
     */
    public synchronized int removeEntry(final int id, final LookupResult entry)
    {
        return this.fill(id, entry);
    }

    private int fill(final int id, final LookupResult entry)
    {
        final int i = this.indexOf(id);
        if (i < 0)
        {
            return 0;
        }
        final int m = this.xs[i].length;
        // The caller's arrays grow only when too small. They may be longer than m, so readers must
        // go by entry.count.
        if (entry.xs == null || entry.xs.length < m)
        {
            entry.xs = new int[m];
            entry.ys = new int[m];
        }
        System.arraycopy(this.xs[i], 0, entry.xs, 0, m);
        System.arraycopy(this.ys[i], 0, entry.ys, 0, m);
        entry.count = m;
        // A new segment is made on each call, so a segment handed out earlier does not change on a
        // later fill.
        final RouteSegment segment = new RouteSegment(this.store);
        segment.kind = this.kinds[i];
        segment.name = this.names[i];
        segment.signId = this.signIds[i];
        if (entry.segments == null || entry.segments.length < 1)
        {
            entry.segments = new RouteSegment[1];
        }
        entry.segments[0] = segment;
        entry.segmentCount = 1;
        entry.laneCount = this.lanes[i];
        // position is the element's start distance along the route.
        entry.position = this.distances[i];
        return 1;
    }

    /** The ids of the route's elements in route order. */
    public synchronized int[] getTableIds()
    {
        // This is the array itself. It is null before the first route, and a part 1 read allocates
        // a new one rather than changing it.
        return this.tableIds;
    }

    /** The route starts on element 1, walked forwards. */
    public synchronized int getAngle()
    {
        return (this.count > 0) ? 1 : 0;
    }

    public synchronized int getHeading()
    {
        // The heading needs two points of the first element; otherwise it is 0.
        if (this.count == 0 || this.xs[0].length < 2)
        {
            return 0;
        }
        return GeoMath.bearing(this.xs[0][0], this.ys[0][0], this.xs[0][1], this.ys[0][1]);
    }

    /** True once a route has arrived and its exchange is complete. */
    public synchronized boolean isLoaded()
    {
        // count > 0 also needs a part 1 that was read and had elements, beyond a complete,
        // successful, idle exchange.
        return this.completed && this.success && !this.busy && this.count > 0;
    }

    public synchronized void setLoaded(final boolean loaded)
    {
        // This only sets completed; success, busy and count still decide isLoaded().
        this.completed = loaded;
    }

    public boolean hasPendingChanges()
    {
        return this.busy;
    }

    // The plain route has no options, values, strings, records, renderers or status bytes.

    public void setOption(final int option, final boolean enabled)
    {
    }

    public int fillBuffer(final int index, final byte[] buffer)
    {
        return 0;
    }

    public void setSelection(final LookupResult entry)
    {
    }

    public char[] getStringChars(final int id)
    {
        return null;
    }

    public int getEntryValue(final int table, final ValueEntry value)
    {
        return 0;
    }

    public void setEnabled(final boolean enabled)
    {
    }

    public int getWidth()
    {
        return 0;
    }

    public int getHeight()
    {
        return 0;
    }

    public int getColumnCount()
    {
        return 0;
    }

    public int getRowCount()
    {
        return 0;
    }

    public int getPageSize()
    {
        return 0;
    }

    public int getScrollOffset()
    {
        return 0;
    }

    public boolean isSupported(final int feature)
    {
        return false;
    }

    public int[] getOptionIds()
    {
        return null;
    }

    public boolean isLocked()
    {
        return false;
    }

    public int getLevel()
    {
        return 0;
    }

    public int getIndexOf(final int resource)
    {
        return -1;
    }

    public void setMode(final int mode)
    {
    }

    public void setLimit(final int limit)
    {
    }

    public void setTimeout(final int timeout)
    {
    }

    public void writeData(final byte[] data, final int offset, final int count)
    {
    }

    public void readData(final byte[] src, final int offset, final int count)
    {
    }

    public void copyData(final byte[] src, final int offset, final int count)
    {
    }

    public int findOffset(final byte[] src, final int value)
    {
        return -1;
    }

    public boolean addRecord(final TrafficEvent dst, final int src)
    {
        return false;
    }

    public boolean removeRecord(final TrafficEvent dst, final int ref)
    {
        return false;
    }

    public long getTimestamp()
    {
        return 0;
    }

    public boolean acceptsItem(final ListItem item, final int id)
    {
        return false;
    }

    public ListItem[] getItemRange(final int start, final int end)
    {
        return null;
    }

    public Renderer getRenderer()
    {
        return null;
    }

    public int indexOfRenderer(final Renderer renderer)
    {
        return -1;
    }

    public int addRenderer(final Renderer renderer)
    {
        return -1;
    }

    public byte getByteAt(final int index)
    {
        return 0;
    }

    public byte getStatusByte(final int id)
    {
        return 0;
    }

    public byte[] getBytes(final int id)
    {
        return null;
    }
    /** The route's text instructions (reply 6, part 2), one step a road; none before they come. */
    public RouteStep[] steps = new RouteStep[0];
    /**
     * Reads the instructions (reply 6): short n, n steps of (UTF road, byte m, m instructions of
     * (UTF text, UTF distance, byte flags (1 reportable, 2 starts the road, 4 a stop), UTF map
     * reference "x,y", UTF place name)). No data, or data it cannot read, gives no steps.
     */
    private RouteStep[] readSteps(final byte[] data)
    {
        // Null comes with part 1: a new route has no instructions yet.
        if (data == null)
        {
            return new RouteStep[0];
        }
        try
        {
            final DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // Any read failure returns no steps at all, even those already read.
            final RouteStep[] steps = new RouteStep[in.readShort()];
            for (int i = 0; i < steps.length; ++i)
            {
                steps[i] = new RouteStep();
                steps[i].roadName = in.readUTF();
                steps[i].instructions = new Instruction[in.readByte()];
                for (int j = 0; j < steps[i].instructions.length; ++j)
                {
                    final Instruction instruction = new Instruction();
                    instruction.text = in.readUTF();
                    instruction.distance = in.readUTF();
                    // For example, flags 5 means reportable and a stop (1 | 4).
                    final int flags = in.readByte();
                    instruction.reportable = (flags & 1) != 0;
                    instruction.startsRoad = (flags & 2) != 0;
                    instruction.isStop = (flags & 4) != 0;
                    // This is kept as the text "x,y"; RouteDisplay matches it against element
                    // start points and parses it for points of interest.
                    instruction.mapData = in.readUTF();
                    instruction.poiName = in.readUTF();
                    steps[i].instructions[j] = instruction;
                }
            }
            return steps;
        }
        catch (final IOException ex)
        {
            return new RouteStep[0];
        }
    }
}
