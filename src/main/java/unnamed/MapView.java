package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The map view that the guidance thread drives: it is attached to the map data, sized, moved to
 * the current position and painted.
 */
public interface MapView {

	/**
	 * Binds the view to the map data and a listener; the boolean reports the outcome.
	 */
	boolean attach( ConfigAccess configAccess, MapEventListener listener );

	void setMap( int w, int h, Font font, String name );

	void setZoom( int zoom );

	void setSmooth( boolean smoothEnabled );

	void setNightMode( boolean inverted );

	void setStyle( RouteListener style );

	void setFlipped( boolean northOnTop );

	void setLabel( String label );

	void reset();

	void moveTo( Snapshot position, boolean multiThreaded, boolean forceImmediate );

	void paint( Graphics g, int w, int h );
}
