package unnamed;

/**
 * The canvas that paints the current screen (the slider bar's parent).
 */
public class MainCanvas {

    public Font font;
    /** True while a repaint is queued and not yet painted. */
    public boolean repaintPending;
    public boolean leftToRight = true;

    public void repaintAll() {
    }

    public void repaintRegion(int x, int y, int width, int height) {
    }
}
