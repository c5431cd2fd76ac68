package unnamed;

/**
 * Plain holder for one route segment; it keeps a fixed reference to the store that created it.
 */
public final class RouteSegment2 {

    public byte kind;
    public byte subKind;

    public int startIndex;
    public int endIndex;
    public String name;
    public String ref;
    public RoutePoint[] sidePoints;
    public int weight;

    short flags;

    Connection[] connections;
    
    byte[] rawData;

    public short shortCode;
    
    final SegmentStore owner;
        
    public RouteSegment2(SegmentStore owner) {
    	this.owner = owner;
    }
}
