package unnamed;

/**
 * A rectangle of the screen given by its edges, plus a reference size used to scale elements.
 */
public final class ScreenArea {

	/**
	 * Edges, so the width is right - left and the height bottom - top.
	 */
	public int left, right, top, bottom;

	public int size;

	public ScreenArea() {
	}
}
