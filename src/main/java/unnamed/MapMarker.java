package unnamed;

/**
 * A point of interest or camera marker along the road.
 */
public class MapMarker {

    /** Marker type: 2, 4 or 5 (camera). */
    public int type;
    /** 1 motorway exit, 2 motorway entry, 3 hotel, 4 restaurant, 5 shop. */
    public int category;
    public int start;
    public int end;
    public int group;
    /** Extra details; may be null. */
    public Info info;

    /** Details of a marker. */
    public static class Info {
        public boolean verified;
    }
}
