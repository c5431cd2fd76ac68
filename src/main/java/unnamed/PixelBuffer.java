package unnamed;

/**
 * Off-screen pixel buffer the map is rendered into: width x height ARGB pixels and the clip
 * rectangle (left/right/top/bottom, inclusive) that may be drawn.
 */
public final class PixelBuffer {

	public int[] pixels;

	public int width, height;

	public int left, right, top, bottom;

	/**
	 * Fields start empty; the pixel array, the size and the clip are set by the user.
	 */
	public PixelBuffer() {
	}
}
