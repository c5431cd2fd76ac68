package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the painted screens (sessions): a title, commands and a content area that
 * subclasses paint. Subclasses build in initLayout and override the hooks they need.
 */
public abstract class ScreenBase implements Controller {
    /** Margin around the content. */
    public static int margin;

    /** The screen id; getState reports it. */
    public int id;
    public String title;
    public int titleAnchor;
    public int style;
    /** The app host. */
    public NavigationHost manager;
    public int displayWidth;
    public int activeDialog;
    public int foregroundColor;
    public int backgroundColor;
    public int highlightColor;
    public int highlightTextColor;
    public int dimColor;
    /** The menu commands (Command). */
    public Vector screenCommands;
    /** The soft command ids, in the order added. */
    public Vector softKeys;
    private boolean built;

    public ScreenBase(int id, String title) {
        this.id = id;
        this.title = title;
        this.titleAnchor = -1;
        this.screenCommands = new Vector();
        this.softKeys = new Vector();
    }

    /* Controller. */

    /**
     * Builds the screen once (initLayout); called after the session is created.
     */
    public void reset() {
        if (!this.built) {
            this.built = true;
            initLayout();
        }
    }

    public int getState() {
        return this.id;
    }

    public void pause() { }

    public void resume() { }

    public void start() { }

    public void stop() { }

    public void close() { }

    public void update() { }

    /* Building. */

    /** Build hook: subclasses create their commands and texts here. */
    public void initLayout() { }

    /** Removes all commands and soft commands. */
    public void resetLayout() {
        this.screenCommands.removeAllElements();
        this.softKeys.removeAllElements();
    }

    public void setTitle(String title, int anchor) {
        this.title = title;
        this.titleAnchor = anchor;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void addCommand(Command command) {
        if (command != null) {
            this.screenCommands.addElement(command);
        }
    }

    /** Adds the soft (built-in) command with this id, e.g. 0, 5-11 (6 = back). */
    public void addSoftCommand(int id) {
        this.softKeys.addElement(new Integer(id));
    }

    /* Painting. */

    /** Size of the content area. */
    public int availableHeight() {
        return 0;
    }

    /** Prepares painting the content; false when there is nothing to paint into. */
    protected boolean beginPaint(Graphics g) {
        return false;
    }

    /** Draws the wrapped text from (x, y) and returns the y below it. */
    protected int drawLayout(Layout layout, Font font, int x, int y, int lineHeight) {
        return y;
    }

    protected void paintFooter(Graphics g, int y) { }

    public void invalidate() { }

    public void repaintArea(int x, int y, int width, int height) { }

    protected void paint(Graphics g) { }

    /* Hooks. */

    protected void onEnter() { }

    protected void onHide() { }

    protected void refresh() { }

    /** A command was chosen. */
    protected void onCommand(Command command) { }
}
