package unnamed;

public class Device {
    /** The device has a touch screen. */
    public static boolean touch;
    /**
     * The platform name (microedition.platform), or "" when unknown.
     */
    public String getPlatform() {
        String p = System.getProperty("microedition.platform");
        // Never null, so callers need no null check.
        return (p == null) ? "" : p;
    }
}
