package unnamed;

/**
 * Holds the request (and its listener) that KeyHandler hands to the settings screen when the
 * server asks for settings (event -61).
 */
public class ScreenManager {
    /**
     * Plain public fields with no defaults, so both are null until assigned.
     */
    public ConnectionListener target;
    public Message eventData;

    public ScreenManager() {
    }
}
