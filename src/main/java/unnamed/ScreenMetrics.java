package unnamed;

/**
 * The screen size that proportional gaps and margins are computed from (e.g. 2 * size / 100),
 * and the canvas width and height the screens lay out for (set by the canvas; 0 until known).
 */
public class ScreenMetrics {
    /**
     * With size 240, the 2 * size / 100 gap comes to 4 pixels.
     */
    public static int size;
    public static int width;
    public static int height;
}
