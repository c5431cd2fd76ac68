package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the map from the map data into a pixel buffer and paints that buffer: the state and
 * settings every renderer has; MapRenderer draws.
 */
public class Renderer {

	/** The map view that owns this renderer. */
	public MapView owner;

	public ConfigAccess config;

	public MapEventListener listener;

	public PixelBuffer buffer;

	public ViewBuffer view;

	/** Set once stop() was called; a stopped renderer draws nothing more. */
	public boolean stopped;

	/** 1 while a render is in progress. */
	public int state;

	public Renderer() {
	}

	public void init() {
	}

	/**
	 * Switches between the day and night palettes; returns the frame counter to use next.
	 */
	public int setNightMode( boolean night, int frame ) {
		// The base class hands the frame counter back unchanged.
		return frame;
	}

	public void setOptions( boolean ready, boolean smooth ) {
	}

	/** Cancels a render in progress. */
	public void cancel() {
	}

	public void setFlipped( boolean northOnTop ) {
	}

	public void setPalette( ItemList itemList ) {
	}

	public void refresh() {
	}

	public void stop() {
		// This class only ever sets the flag; nothing here clears it, so a stopped renderer stays
		// stopped.
		stopped = true;
	}

	public void paint( Graphics g, int w, int h, boolean debug ) {
	}
}
