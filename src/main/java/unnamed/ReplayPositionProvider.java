package unnamed;

/**
 * Test drive: replays positions along the current route instead of reading a receiver. Fix n
 * after a rewind is where the car is after n seconds of driving the route at the speed of its
 * elements (length over driving time); the fixes fall due speedPercent / 100 times as fast as
 * real time, and each is read once, in order. At the end of the route the car stays there.
 * Before the first rewind (no route driven yet) the car stands where the position was last known:
 * one fix a second there (after a restart, the saved Settings.viewport).
 */
public class ReplayPositionProvider extends Engine
{
    /** Replay speed in percent of the real speed (developer setting). */
    public static int speedPercent = 100;

    /** Speed on an element whose driving time is not known, in map units a second (50 km/h). */
    private static final int DEFAULT_SPEED = 14;

    private final ConfigAccess mapData;
    private final ScanResult scan = new ScanResult();
    private final LookupResult path = new LookupResult();

    /** Wall time of the rewind (0 before the first one) and the fix count at it. */
    private long startMs;
    private int first;
    /** Fixes read so far. */
    private int read;
    /** Route distance driven and the element on it, by index in the route's table. */
    private int driven;
    private int element;
    /**
     * Map units a second on the current element, which is the distance driven by each later fix.
     */
    private int speed;

    public ReplayPositionProvider(final ConfigAccess mapData)
    {
        this.mapData = mapData;
    }

    /**
     * Starts the replay again from the beginning of the route.
     */
    public void rewind()
    {
        // Fixes read before the rewind are not part of the route. Counting from them makes the
        // first fix after a rewind the route's start.
        this.first = this.read;
        this.startMs = System.currentTimeMillis();
        this.driven = 0;
        this.element = 0;
        this.speed = DEFAULT_SPEED;
    }

    /** The fixes due by now; before the first rewind always the next one. */
    public int getProgress()
    {
        if (this.startMs == 0)
        {
            return this.read + 1;
        }
        // Fixes due are elapsed seconds times speedPercent / 100. For example, 3000 ms at
        // speedPercent 200 gives 3000 * 200 / 100000 = 6, so first + 7 fixes are due.
        return this.first + 1 + (int)((System.currentTimeMillis() - this.startMs) * speedPercent / 100000);
    }

    /**
     * Writes the next fix: one second of driving on from the last.
     */
    public int advance(final PositionFix fix)
    {
        if (this.startMs == 0)
        {
            // A fix never filled before starts at the saved viewport; later ones keep the
            // coordinates they had.
            if (fix.timestamp == 0)
            {
                fix.set(Settings.viewport);
            }
            fix.status = 1;
            fix.timestamp = System.currentTimeMillis();
            return ++this.read;
        }
        final int[] ids = this.mapData.getTableIds();
        // The first fix after a rewind stays at distance 0. Each later one moves on by one second
        // at the current speed.
        if (this.read > this.first)
        {
            this.driven += this.speed;
        }
        // Moves on to the element the distance driven lies on; its speed drives the next second.
        while (this.element < ids.length && this.mapData.getEntryIndex(ids[this.element], this.scan) == 1
                && this.driven >= this.scan.distance + this.scan.length && this.element + 1 < ids.length)
        {
            this.element++;
        }
        // The loop's last getEntryIndex call was for the current element, so scan still holds its
        // start, length and time.
        final int start = this.scan.distance;
        final int length = this.scan.length;
        final int time = this.scan.time;
        // Speed is the distance to the next element's start over the time to it. For example, 700
        // units in 50 s gives 14. Without a later time, the previous speed is kept.
        if (this.element + 1 < ids.length && this.mapData.getEntryIndex(ids[this.element + 1], this.scan) == 1
                && this.scan.time > time)
        {
            this.speed = (this.scan.distance - start) / (this.scan.time - time);
        }
        // Clamping to the element's end is what holds the car at the route's end on the last
        // element.
        if (this.driven > start + length)
        {
            this.driven = start + length;
        }
        // The point at that distance along the element's polyline.
        this.mapData.addEntry(ids[this.element], this.path);
        int left = this.driven - start;
        int i = 0;
        int step;
        // The loop walks the polyline's legs until the rest fits in one. i + 2 < count keeps i on
        // the last leg, with i + 1 as its end point.
        while (i + 2 < this.path.count
                && left > (step = GeoMath.distance(this.path.xs[i], this.path.ys[i], this.path.xs[i + 1], this.path.ys[i + 1])))
        {
            left -= step;
            i++;
        }
        step = GeoMath.distance(this.path.xs[i], this.path.ys[i], this.path.xs[i + 1], this.path.ys[i + 1]);
        // The legs need not add up to the element's length; clamping keeps the point on the last
        // leg.
        if (step > 0 && left > step)
        {
            left = step;
        }
        // This interpolates linearly along leg i, and a zero-length leg gives its first point. For
        // example, leg (0,0)-(100,0) with left 25 gives x 25.
        fix.x = this.path.xs[i] + ((step == 0) ? 0 : (this.path.xs[i + 1] - this.path.xs[i]) * left / step);
        fix.y = this.path.ys[i] + ((step == 0) ? 0 : (this.path.ys[i + 1] - this.path.ys[i]) * left / step);
        fix.status = 1;
        // Timestamps follow the replay clock. For example, fix 10 after the rewind at speedPercent
        // 200 is startMs + 10 * 100000 / 200 = startMs + 5000.
        fix.timestamp = this.startMs + (long)(this.read - this.first) * 100000 / speedPercent;
        this.read++;
        return this.read;
    }
}
