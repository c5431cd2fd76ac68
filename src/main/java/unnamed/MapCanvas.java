/*
 * Adapts a MapRenderer to the MapView interface: it owns one shared pixel buffer and two view
 * buffers, one per orientation, and forwards display settings to the renderer. attach must come
 * before setMap, because setMap copies the data source and listener into the renderer it creates.
 * Until setMap succeeds, most setters only record their values, and moveTo and paint do nothing.
 * Changes of night mode or orientation cancel a render in progress, wait briefly, then request a
 * fresh render through moveTo.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MapCanvas
implements MapView {

	String title;
	String label;
	static int margin = 40;
	private ConfigAccess dataSource = null;
	private MapEventListener listener;
	private RouteListener style;
	/**
	 * Index 0 is used while flipped is true and index 1 otherwise; both get the same size, night
	 * mode and font.
	 */
	private ViewBuffer[] buffers = new ViewBuffer[2];
	private PixelBuffer bitmapBuffer = null;
	private Renderer renderer = null;
	private int frame = 0;
	private boolean nightMode = false, ready = false, smooth = true, flipped = true, debug;

	public MapCanvas( boolean showDebug ) {
		debug = showDebug;
		ready = true;
	}

	public final boolean attach( ConfigAccess configAccess, MapEventListener eventListener ) {
		dataSource = configAccess;
		listener = eventListener;
		return true;
	}

	/**
	 * The pixel buffer is reallocated only when it is absent or its size changed, so repeated
	 * calls with the same size reuse its pixels, but a new renderer is built on every call.
	 * Non-positive sizes are ignored, and any error during setup is swallowed, leaving whatever
	 * state had been reached.
	 */
	public final void setMap( int w, int h, Font font, String name ) {
		title = name;
		if ( w > 0 && h > 0 ) {
			try {
				if ( bitmapBuffer != null && ( w != bitmapBuffer.width || h != bitmapBuffer.height ) ) {
					bitmapBuffer = null;
				}
				if ( bitmapBuffer == null ) {
					bitmapBuffer = new PixelBuffer();
					bitmapBuffer.pixels = new int[w * h];
					bitmapBuffer.height = h;
					bitmapBuffer.width = w;
					bitmapBuffer.left = 0;
					bitmapBuffer.right = w - 1;
					bitmapBuffer.top = 0;
					bitmapBuffer.bottom = h - 1;
				}
				if ( buffers[0] == null ) {
					buffers[0] = new ViewBuffer( true );
				}

				if ( buffers[1] == null ) {
					buffers[1] = new ViewBuffer( false );
				}

				final int sourceWidth, sourceHeight;
				if ( bitmapBuffer == null ) {
					sourceWidth = 200;
					sourceHeight = 300;
				}
				else {
					sourceWidth = bitmapBuffer.width;
					sourceHeight = bitmapBuffer.height;
				}

				buffers[0].configure( nightMode, sourceWidth, sourceHeight );
				buffers[1].configure( nightMode, sourceWidth, sourceHeight );

				buffers[0].font = font;
				buffers[1].font = font;

				renderer = new MapRenderer( w, h );
				renderer.owner = this;

				renderer.config = dataSource;
				renderer.listener = listener;
				renderer.buffer = bitmapBuffer;
				renderer.view = buffers[0];

				renderer.init();
				frame = renderer.setNightMode( nightMode, frame );
				renderer.setOptions( ready, smooth );
			} catch ( Throwable t ) {
			}
		}
	}

	/** The renderer draws at one scale (Settings.defaultScale), so the zoom is not kept. */
	public final void setZoom( int zoomLevel ) {
	}

	public final void setLabel( String text ) {
		label = text;
	}

	/** Resets the view before guidance moves it again; nothing is kept yet. */
	public final void reset() {
	}

	public final void setSmooth( boolean smoothEnabled ) {
		smooth = smoothEnabled;
		if ( renderer != null ) {
			renderer.setOptions( ready, smooth );
		}
	}

	public final void setNightMode( boolean inverted ) {
		// Without a live renderer, or when nothing changes, only the flag is stored; the next
		// setMap applies it to the buffers and the renderer.
		if ( renderer == null || renderer.stopped || inverted == nightMode ) {
			nightMode = inverted;
			return;
		}

		// A renderer in state 1 is cancelled, then this thread sleeps 50 ms before the buffers are
		// reconfigured.
		if ( renderer.state == 1 ) {
			renderer.cancel();

			try {
				Thread.sleep( 50 );
			} catch ( Exception ignored ) {
			}
		}

		nightMode = inverted;
		buffers[0].configure( nightMode, bitmapBuffer.width, bitmapBuffer.height );
		buffers[1].configure( nightMode, bitmapBuffer.width, bitmapBuffer.height );
		frame = renderer.setNightMode( nightMode, frame );
		moveTo( null, false, false );
	}

	public final void setStyle( RouteListener style ) {
		this.style = style;
	}

	public final void setFlipped( boolean northOnTop ) {
		if ( renderer == null || northOnTop == flipped ) {
			flipped = northOnTop;
			return;
		}

		// As in setNightMode, a renderer in state 1 is cancelled and given 50 ms before the
		// orientation is passed on.
		if ( renderer.state == 1 ) {
			renderer.cancel();

			try {
				Thread.sleep( 50 );
			} catch ( Exception ignored ) {
			}
		}

		flipped = northOnTop;
		if ( renderer != null ) {
			renderer.setFlipped( flipped );
		}

		// Only a renderer that is not stopped is asked to redraw.
		if ( !renderer.stopped ) {
			moveTo( null, false, false );
		}
	}

	public final void setPalette( ItemList itemList ) {
		if ( renderer != null ) {
			renderer.setPalette( itemList );
		}
	}

	public final void refresh( String reason ) {
		if ( renderer != null ) {
			renderer.refresh();
		}
	}

	public final void stop() {
		if ( renderer != null ) {
			renderer.stop();
		}
	}

	/**
	 * A request made while the renderer is in state 1 is dropped rather than queued; the setters
	 * pass a null position to redraw after a change.
	 */
	public final void moveTo( Snapshot position, boolean multiThreaded, boolean forceImmediate ) {
		if ( renderer == null || renderer.stopped ) {
			return;
		}

		final MapRenderer r = ( ( MapRenderer ) renderer );

		if ( r.state == 1 ) {
			return;
		}

		// The view buffer that matches the current orientation is chosen before each render.
		r.view = flipped ? buffers[0] : buffers[1];

		r.render( position, style, false, forceImmediate );
	}

	public final void paint( Graphics g, int w, int h ) {
		if ( renderer != null ) {
			renderer.paint( g, w, h, debug );
		}
	}
}
