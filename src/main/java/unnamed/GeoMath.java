package unnamed;

/**
 * Integer plane geometry in map units; angles are whole degrees, 0 = north (+y), clockwise.
 */
public final class GeoMath {

    private GeoMath() {
    }

    /**
     * Distance between two points, rounded to the nearest unit.
     */
    public static int distance(int x1, int y1, int x2, int y2) {
        // The distance is never negative, so adding 0.5 rounds to the nearest unit. For example,
        // sqrt(2) = 1.41 gives 1 and sqrt(5) = 2.24 gives 2.
        return (int) (Math.sqrt(distanceSq(x1, y1, x2, y2)) + 0.5);
    }

    /**
     * Squared distance between two points.
     */
    public static long distanceSq(int x1, int y1, int x2, int y2) {
        // Working in long keeps differences and squares from overflowing int. For example,
        // Integer.MAX_VALUE - Integer.MIN_VALUE is 2^32 - 1.
        long dx = (long) x2 - x1;
        long dy = (long) y2 - y1;
        return dx * dx + dy * dy;
    }

    /**
     * Squared distance from point (px, py) to the segment (x1, y1)-(x2, y2), capped at
     * Integer.MAX_VALUE.
     */
    public static int segmentDistanceSq(int px, int py, int x1, int y1, int x2, int y2) {
        long dx = (long) x2 - x1;
        long dy = (long) y2 - y1;
        long lenSq = dx * dx + dy * dy;
        long d;
        // When both segment ends are the same point, the segment is that point.
        if (lenSq == 0) {
            d = distanceSq(px, py, x1, y1);
        } else {
            // t is the dot product. t / lenSq is the projection's position along the segment, with
            // 0 at the first end and 1 at the second. Outside that range the nearest end is used.
            long t = ((long) px - x1) * dx + ((long) py - y1) * dy;
            if (t <= 0) {
                d = distanceSq(px, py, x1, y1);
            } else if (t >= lenSq) {
                d = distanceSq(px, py, x2, y2);
            } else {
                double f = (double) t / lenSq;
                double ex = x1 + f * dx - px;
                double ey = y1 + f * dy - py;
                d = (long) (ex * ex + ey * ey + 0.5);
            }
        }
        // Long squared distances are capped here, so callers can compare the result but cannot
        // rely on it above the cap.
        return d > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) d;
    }

    /**
     * Bearing from the first point to the second, 0 to 359; 0 for equal points.
     */
    public static int bearing(int x1, int y1, int x2, int y2) {
        double dx = (double) x2 - x1;
        double dy = (double) y2 - y1;
        if (dx == 0 && dy == 0) {
            return 0;
        }
        double ax = Math.abs(dx);
        double ay = Math.abs(dy);
        // Angle from the north axis within the quadrant, in degrees (0..90).
        double a;
        // The ratio is kept at 1 or below, which is the only range atanDeg accepts.
        if (ax <= ay) {
            a = atanDeg(ax / ay);
        } else {
            a = 90.0 - atanDeg(ay / ax);
        }
        double b;
        // This folds the quadrant angle into the full circle. For example, dx = 1, dy = -1 gives a
        // = 45 and b = 135.
        if (dx >= 0) {
            b = dy >= 0 ? a : 180.0 - a;
        } else {
            b = dy >= 0 ? 360.0 - a : 180.0 + a;
        }
        int r = (int) (b + 0.5);
        // A value just below 360 rounds up to 360, which becomes 0. For example, 359.6 gives 0.
        return r >= 360 ? r - 360 : r;
    }

    /**
     * Smallest difference between two angles, 0 to 180.
     */
    public static int angleDiff(int a, int b) {
        int d = clockwiseDiff(a, b);
        return d > 180 ? 360 - d : d;
    }

    /**
     * Clockwise turn from angle a to angle b, 0 to 359.
     */
    public static int clockwiseDiff(int a, int b) {
        // Java's % keeps the sign of b - a, so negatives are shifted up. For example, a = 350, b =
        // 10 gives -340 + 360 = 20.
        int d = (b - a) % 360;
        return d < 0 ? d + 360 : d;
    }

    /** Arc tangent in degrees for 0 <= z <= 1 (CLDC has no Math.atan). */
    private static double atanDeg(double z) {
        // This is a polynomial approximation, exact at z = 0 (0 degrees) and at z = 1 (45
        // degrees).
        double rad = Math.PI / 4 * z - z * (z - 1) * (0.2447 + 0.0663 * z);
        return Math.toDegrees(rad);
    }
}
