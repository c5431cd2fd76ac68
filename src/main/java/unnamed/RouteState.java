package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Route and guidance state shared by the route request handler, the guidance thread and the
 * screens.
 */
public class RouteState
{
    /** Guidance phase: 0 idle, 1 requested, 2 data ready, 3 first display, 4 guiding, 5 arrived. */
    public byte phase;

    /** The map data of the current route: the same RouteData as replies. */
    public ConfigAccess mapData;

    // Positioning
    public Engine engine;
    public boolean restartPending;
    public boolean engineSwapped;
    /** The latest fix; RouteThread synchronizes on it while the engine writes it. */
    public PositionFix position;
    /** Takes every valid fix: it is currentFrom, where you are; saved as the viewport. */
    public PositionFix sink;
    public int countdown;
    public int offCount;
    public int repeatCount;

    // Map matching
    public Snapshot snapshot;
    public Snapshot lastSnapshot;
    public MapPainter stepper;
    public SegmentStore routeCache;
    public boolean forceRedraw;

    // Endpoints
    public PositionFix target;
    public PositionFix currentFrom;
    public PositionFix currentTo;
    public PositionFix origin;
    public PositionFix destination;
    public PositionFix prevOrigin;
    public PositionFix startPoint;
    public PositionFix endPoint;
    public PositionFix current;
    public PositionFix location;
    public RouteInput strategy;
    public RouteLookup lookupResult;

    // The route from the server
    public RouteResult replies;
    public long lastUpdate;
    public Vector waypoints;
    public boolean avoidHighways;
    public String[] notes;
    public int retries;
    public int routeCode;
    public Hashtable cache;
    public boolean alertFlag;
    public boolean ready;
    public boolean poisAvailable;

    // What the guidance shows and says
    public DisplayState displayState;
    /** The last voice tokens played, bufferLength of them. */
    public int[] buffer;
    public int bufferLength;
    public boolean bufferDirty;
    public long alertTime;
    /** A message to post when guidance ends, or null. */
    public String pendingEnd;

    public RouteState()
    {
        // Created here so RouteThread always has an object to synchronize on.
        this.position = new PositionFix();
        this.snapshot = new Snapshot();
        this.routeCache = new SegmentStore();
        this.target = new PositionFix();
        // Where you are: a route endpoint of its own (id 1) before any fix; it takes the fixes.
        this.currentFrom = new PositionFix();
        this.currentFrom.id = 1;
        // sink and currentFrom are one object, so every fix the sink takes moves the route's
        // start. Replacing one without the other breaks this.
        this.sink = this.currentFrom;
        // The guidance thread's first pass builds the positioning engine.
        this.restartPending = true;
        this.currentTo = new PositionFix();
        this.strategy = new RouteInput();
        this.lookupResult = new RouteLookup();
        // replies and mapData must be the same RouteData: the reply parts handed in through
        // replies are what the map data reads.
        final RouteData data = new RouteData();
        this.replies = data;
        this.mapData = data;
        this.stepper = new MapPainter();
        this.waypoints = new Vector();
        this.routeCode = -100;
        this.cache = new Hashtable();
        this.displayState = new DisplayState();
        // Holds up to 64 voice tokens; bufferLength counts the ones in use.
        this.buffer = new int[64];
    }

    public final byte getPhase()
    {
        return this.phase;
    }

    /**
     * Fills the request input from this state.
     */
    public final void fillInput(final RouteInput input)
    {
        // Only the timestamp is copied; the mode stays as it was set on the input.
        input.timeStamp = this.lastUpdate;
    }
}
