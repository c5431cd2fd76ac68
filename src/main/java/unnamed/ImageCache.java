/*
 * Loads images through a settable loader and keeps them in a static table keyed by resource name.
 * setLoader must be called first; until then every lookup returns null. A name ending in '*'
 * yields a horizontally mirrored copy of the image named without the '*'. Failed loads are
 * recorded so they are not retried until clear replaces the table.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ImageCache {
	private static Hashtable cache = new Hashtable();

	private static LoaderBase loader = null;

	public static void setLoader( LoaderBase l ) {
		loader = l;
	}

	public static Image getImage( String path ) {
		return loadImage( path, false );
	}

	/**
	 * Successful loads are stored only when cacheNullResult is true, so images fetched through
	 * getImage are reloaded on each call; failures are always stored, with the name itself as a
	 * marker that is turned back into null on return.
	 */
	public static Image loadImage( String resourceName, boolean cacheNullResult ) {
		if ( resourceName == null || loader == null ) {
			return null;
		}

		Object entry = cache.get( resourceName );

		if ( entry == null ) {
			InputStream is = null;
			try {
				// a trailing '*' asks for a mirrored copy, cached under the name with its '*'
				boolean mirrored = false;
				String name = resourceName;
				// An empty name throws here and is caught, so it is recorded as a failed load.
				final char lastChar = resourceName.charAt( resourceName.length() - 1 );

				if ( lastChar == '*' ) {
					mirrored = true;
					name = resourceName.substring( 0, resourceName.length() - 1 );
				}

				Image img = Image.createImage( is = loader.openResource( name ) );


				if ( mirrored ) {
					// A horizontal flip.
					img = Image.createImage( img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_MIRROR );
				}

				entry = img;
			} catch ( Exception ignored ) {
			} finally {
				try {
					if ( is != null ) {
						is.close();
					}
				} catch ( Exception ignored ) {
				}
			}

			// failed loads are remembered by their name
			if ( entry == null ) {
				entry = resourceName;
				cacheNullResult = true;
			}

			if ( cacheNullResult ) {
				cache.put( resourceName, entry );
			}
		}

		if ( entry instanceof String ) {
			entry = null;
		}

		return ( Image ) entry;
	}

	public static InputStream openStream( String path ) {
		if ( path == null || loader == null ) {
			return null;
		}

		return loader.openResource( path );
	}

	public static void clear() {
		cache = new Hashtable();
	}
}
