package unnamed;

/**
 * Shared spacing of the UI.
 */
public class UiMetrics {
    /**
     * Static and mutable: a change applies to every layout done afterwards.
     */
    public static int padding = 2;
}
