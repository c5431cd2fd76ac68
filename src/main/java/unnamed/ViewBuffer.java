package unnamed;

/**
 * View settings for one map orientation: day/night mode, the source size and the label font.
 */
public final class ViewBuffer {

	/**
	 * Fixed at construction; each orientation gets its own buffer.
	 */
	public final boolean flipped;

	public boolean night;

	public int width, height;

	public Font font;

	public ViewBuffer( boolean flipped ) {
		this.flipped = flipped;
	}

	/**
	 * Sets the three together; font is set apart from them.
	 */
	public final void configure( boolean night, int width, int height ) {
		this.night = night;
		this.width = width;
		this.height = height;
	}
}
