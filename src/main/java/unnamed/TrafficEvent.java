package unnamed;

/**
 * Object for traffic incident information.
 * 
 */
public final class TrafficEvent {
	/* Public members. */

    public int eventId;

    public int severity;

    public int startSegment;

    public int endSegment;

    public int lane;

    public int direction;

    /** Path to the image. */
    public String iconPath;

    public short iconType;

    public int durationMinutes;

    public int speedLimit;

	/* Constructors. */
    
	public TrafficEvent() {
		reset();
	}

	/* Methods. */
	
    /** Initialize members to initial values. */
    public final void reset() {
        eventId = 0;
        severity = 0;
        // -1 marks start, end, lane and direction as not set, unlike the counters, which start at
        // 0.
        startSegment = -1;
        endSegment = -1;
        lane = -1;
        direction = -1;
        iconPath = null;
        iconType = 0;
        durationMinutes = 0;
        speedLimit = 0;
    }
    
    /**
     * Get the image path for the specified incident type.
     *
     * @param type The incident type to find image for.
     * @return Image path, or null for an unknown type.
     */
    public static String getIconPath(int type) {
        String imageFile = null;
        switch (type) {
            case 1:
                imageFile = "/i/traffic/accident.png";
                break;
            case 2:
                imageFile = "/i/traffic/closed.png";
                break;
            case 3:
                imageFile = "/i/traffic/general.png";
                break;
            case 4:
                imageFile = "/i/traffic/construction.png";
                break;
            case 5:
                imageFile = "/i/traffic/traffic_high.png";
                break;
            case 6:
                imageFile = "/i/traffic/traffic_low.png";
                break;
            default:
                break;
        }
        return imageFile;
    }
}
