package unnamed;

/**
 * Plain holder for one route segment; it keeps a fixed reference to the store that created it.
 */
public final class RouteSegment {

    /** Segment kind: 0 or 1 for the two route variants, otherwise the road class; -1 for none. */
    public byte kind;
    public byte subKind;

    public int startIndex;
    public int endIndex;
    public String name;
    public String ref;
    public RoutePoint[] sidePoints;
    public int weight;

    /**
     * Package-private, so only classes in this package read or write it.
     */
    short flags;

    Connection[] connections;
    
    byte[] rawData;

    public short shortCode;

    /** Id of the segment's sign (icon and recorded name in the store); -1 when it has none. */
    public int signId = -1;

    /** Exit code 0 to 4; 0 means none. */
    public int exitCode;

    /** Road name qualifier (Toll, Alt, N, S, ...); -1 for none. */
    public int qualifier = -1;

    /** Offset of the segment's image in the store's bytes; -1 when it has none. */
    public int offset = -1;
    
    /**
     * Set once in the constructor, so a segment never moves to another store.
     */
    final SegmentStore source;
        
    public RouteSegment(SegmentStore source) {
    	this.source = source;
    }

    public String getName() {
        return name;
    }
}
