package unnamed;

/**
 * One map element as filled by the map data: its polyline and its named or signed segments.
 */
public class LookupResult extends LookupBase {

    /** Number of valid entries in segments. */
    public int segmentCount;
    public RouteSegment[] segments;
    public int laneCount;

    /** Number of valid points in xs and ys. */
    public int count;
    public int[] xs;
    public int[] ys;

    /**
     * Returns the segment of the given kind (0 and 1 are the two route variants, see
     * RouteLabels.selectRoute), or null when the element has none.
     */
    public RouteSegment getSegment(int kind) {
        for (int i = 0; i < segmentCount; i++) {
            // Null slots are skipped; when several segments share a kind, the first one wins.
            if (segments[i] != null && segments[i].kind == kind) {
                return segments[i];
            }
        }
        return null;
    }

    /**
     * Empties the result; the arrays are kept for reuse.
     */
    public void clear() {
        // Only the counts are reset; old entries stay in the arrays, beyond the counts that bound
        // every read here.
        segmentCount = 0;
        count = 0;
        laneCount = 0;
        position = 0;
    }
}
