package unnamed;

/**
 * Geometry over map elements: path lengths and the projection used by the guidance.
 */
public final class Geometry {

    private Geometry() {
    }

    /**
     * Sets the map data the projection works on.
     */
    public static void init(ConfigAccess mapData) {
    }

    /**
     * Drops any state kept from an earlier route.
     */
    public static void reset() {
    }

    /**
     * Length of the element's polyline: the sum of the distances between its points.
     */
    public static int pathLength(LookupResult path) {
        int length = 0;
        // Points are taken in pairs, so a count of 0 or 1 gives length 0. Each step is rounded on
        // its own, so the sum can differ from the exact length.
        for (int i = 0; i < path.count - 1; i++) {
            length += GeoMath.distance(path.xs[i], path.ys[i], path.xs[i + 1], path.ys[i + 1]);
        }
        return length;
    }

    /**
     * Returns the map point {x, y} on the element where the route starts: its first point walked
     * forwards (positiveAngle), else its last.
     */
    public static int[] computeSegment(LookupResult lookup, boolean positiveAngle, int heading) {
        // The element needs at least one point. With a count of 0, the backwards index is -1 and
        // throws.
        int i = positiveAngle ? 0 : lookup.count - 1;
        return new int[] {lookup.xs[i], lookup.ys[i]};
    }

    /**
     * Projects the map point (x, y) into out[0], out[1]: the view works in map units, so the
     * point stays as it is.
     */
    public static void project(int x, int y, int[] out) {
        // out must hold at least two ints.
        out[0] = x;
        out[1] = y;
    }
}
