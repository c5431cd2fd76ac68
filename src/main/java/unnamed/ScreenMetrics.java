package unnamed;

/**
 * The screen size that proportional gaps and margins are computed from (e.g. 2 * size / 100).
 */
public class ScreenMetrics {
    public static int size;
}
