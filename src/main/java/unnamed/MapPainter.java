package unnamed;

/**
 * Draws the route overlay (route line, markers) over the map. A plain stand-in: the overlay
 * drawing is not implemented yet; it keeps the view it was last given.
 */
public final class MapPainter {

	private ConfigAccess mapData;

	/** Centre, size and scale of the view last set by update. */
	private int x, y, width, height, scale, phase;

	private boolean dayColors = true;

	public MapPainter() {
	}

	public final void attach( ConfigAccess mapData ) {
		this.mapData = mapData;
	}

	public final void update( int x, int y, int width, int height, int scale, int phase ) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.scale = scale;
		this.phase = phase;
	}

	public final void setDayColors( boolean day ) {
		dayColors = day;
	}

	/** Drops the overlay state so the next update starts afresh. */
	public final void reset() {
	}

	/** Clears the drawn overlay. */
	public final void clear() {
	}

	/** Brings the overlay up to the position and the view snapshot. */
	public final void refresh( PositionFix position, Snapshot snapshot ) {
	}
}
