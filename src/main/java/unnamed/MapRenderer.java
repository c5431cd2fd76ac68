package unnamed;

/**
 * The renderer of the map view, sized to the view's pixel buffer.
 */
public class MapRenderer extends Renderer {

	public final int width, height;

	public MapRenderer( int width, int height ) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Renders the map around the given position (null: the current one) into the buffer.
	 */
	public void render( Snapshot position, RouteListener listener, boolean background, boolean immediate ) {
	}

	public void setDayMode( boolean day ) {
	}
}
