package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The renderer of the map view, sized to the view's pixel buffer. It is a plain map
 * renderer: it has no map tiles and draws only the route's polyline and the position (the
 * snapshot's point and heading, see MapPainter) on a plain ground, north up, Settings.defaultScale
 * map units to the pixel.
 */
public class MapRenderer extends Renderer {

	/** The point in the middle of the view and the heading drawn there. */
	private int centerX, centerY, heading;

	private final LookupResult path = new LookupResult();

	/** Draws at the size of the pixel buffer MapCanvas gives it, which is this size. */
	public MapRenderer( int width, int height ) {
	}

	/**
	 * Renders the map around the given position (null: the current one) into the buffer.
	 */
	public void render( Snapshot position, RouteListener listener, boolean background, boolean immediate ) {
		if ( position != null ) {
			centerX = position.minX;
			centerY = position.minY;
			heading = position.maxY;
		}
		// state is 1 while the buffer is being rendered and 0 again once it is done.
		state = 1;
		int[] pixels = buffer.pixels;
		int ground = view.night ? 0x10202C : 0xF2EFE6;
		for ( int i = 0; i < pixels.length; i++ ) {
			pixels[i] = ground;
		}
		// A scale of 0 or less falls back to 1, so the divisions below never divide by zero.
		int scale = ( Settings.defaultScale > 0 ) ? Settings.defaultScale : 1;
		int cx = buffer.width / 2, cy = buffer.height / 2;
		int[] ids = ( config == null ) ? null : config.getTableIds();
		for ( int e = 0; ids != null && e < ids.length; e++ ) {
			if ( config.addEntry( ids[e], path ) != 1 ) {
				continue;
			}
			for ( int i = 0; i + 1 < path.count; i++ ) {
				// Map y grows upwards and screen y grows downwards, so y is subtracted. Example:
				// at scale 10, a point 50 units above the centre lands 5 pixels above cy.
				line( cx + ( path.xs[i] - centerX ) / scale, cy - ( path.ys[i] - centerY ) / scale,
						cx + ( path.xs[i + 1] - centerX ) / scale, cy - ( path.ys[i + 1] - centerY ) / scale,
						view.night ? 0x5A8CFF : 0x2D50C8 );
			}
		}
		// The position: a dot with a stroke the way it heads.
		line( cx, cy, cx + FixedMath.sin( heading * 1000000 ) / 10000000, cy - FixedMath.cos( heading * 1000000 ) / 10000000, 0xD02020 );
		// A zero-length line draws the 3x3 dot at the centre; the next line widens it by one pixel
		// on each side.
		line( cx, cy, cx, cy, 0xD02020 );
		line( cx - 1, cy, cx + 1, cy, 0xD02020 );
		state = 0;
	}

	/** Draws a line three pixels wide into the buffer, clipped to its drawable area. */
	private void line( int x0, int y0, int x1, int y1, int color ) {
		// Bresenham's line: err holds the error for both axes, with dy kept negative.
		int dx = Math.abs( x1 - x0 ), dy = -Math.abs( y1 - y0 );
		int sx = ( x0 < x1 ) ? 1 : -1, sy = ( y0 < y1 ) ? 1 : -1;
		int err = dx + dy;
		while ( true ) {
			for ( int y = y0 - 1; y <= y0 + 1; y++ ) {
				for ( int x = x0 - 1; x <= x0 + 1; x++ ) {
					// Pixels outside left..right and top..bottom are skipped, so lines may run off
					// the view.
					if ( x >= buffer.left && x <= buffer.right && y >= buffer.top && y <= buffer.bottom ) {
						buffer.pixels[y * buffer.width + x] = color;
					}
				}
			}
			// The end point is drawn before the loop stops, so both ends are covered.
			if ( x0 == x1 && y0 == y1 ) {
				return;
			}
			int e2 = 2 * err;
			if ( e2 >= dy ) {
				err += dy;
				x0 += sx;
			}
			if ( e2 <= dx ) {
				err += dx;
				y0 += sy;
			}
		}
	}

	public void setDayMode( boolean day ) {
	}

	/** Paints the rendered buffer centred in the w x h area at the origin. */
	public void paint( Graphics g, int w, int h, boolean debug ) {
		int x = g.getClipX(), y = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		// clipRect only narrows the caller's clip; the saved clip is put back at the end.
		g.clipRect( 0, 0, w, h );
		// A new image is made from the pixels on every paint.
		g.drawImage( Image.createRGBImage( buffer.pixels, buffer.width, buffer.height, false ), w / 2, h / 2,
				Graphics.HCENTER | Graphics.VCENTER );
		// The view's label (the guidance's: the road ahead, the arrival) at the foot of the view.
		String label = ( ( MapCanvas ) owner ).label;
		if ( label != null && view.font != null ) {
			Layout lines = new Layout();
			lines.setText( label );
			// At most two lines, with a 2-pixel margin on each side.
			lines.wrap( view.font, null, null, 2, w - 4 );
			// Example: 2 lines, lineHeight 12 and h 200 give top = 200 - 24 - 4 = 172.
			int top = h - lines.lineCount * view.font.lineHeight - 4;
			g.setColor( view.night ? 0x000000 : 0xFFFFFF );
			g.fillRect( 0, top, w, h - top );
			g.setColor( view.night ? 0xFFFFFF : 0x000000 );
			// drawNextLine returns -1 after the last line, which ends the loop.
			for ( int ty = top + 2; ty >= 0; ) {
				ty = lines.drawNextLine( g, view.font, w / 2, ty, Graphics.HCENTER | Graphics.TOP );
			}
		}
		g.setClip( x, y, cw, ch );
	}
}
