package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Base of the painted screens (sessions): a title, commands and a content area that
 * subclasses paint. Subclasses build in initLayout and override the hooks they need.
 * The canvas paints a screen with paint (the subclass's, which draws its content between
 * beginPaint and paintFooter) and hands it the keys with keyPressed.
 */
public abstract class ScreenBase implements Controller {
    /** Margin around the content. */
    public static int margin = 4;

    /** The app host. */
    public static NavigationHost manager;

    /** The screen id; getState reports it. */
    public int id;
    public String title;
    public int titleAnchor;
    public int displayWidth;
    public int activeDialog;
    public int foregroundColor;
    public int backgroundColor;
    public int highlightColor;
    public int highlightTextColor;
    public int dimColor;
    /** The commands and the command menu, whose chosen commands go to this screen's hooks. */
    public final CommandMenu menu = new CommandMenu() {
        // Sends the menu's choices to this screen's overridable hooks.
        void exit() { onExit(); }
        void back() { onBack(); }
        void command(Command command) { onCommand(command); }
    };
    /** Screen height, scroll offset of the content and the content's height (last paint). */
    public int displayHeight;
    public int scrollY;
    public int contentHeight;
    private boolean built;
    /** True from being pushed on the stack until shown. */
    private boolean entering;
    private int contentTop;
    /** The Graphics being painted with, from beginPaint. */
    private Graphics graphics;

    public ScreenBase(int id, String title) {
        this.id = id;
        this.title = title;
        this.titleAnchor = -1;
        // Starts from the metrics; beginPaint updates them to the actual paint size.
        this.displayWidth = ScreenMetrics.width;
        this.displayHeight = ScreenMetrics.height;
        this.foregroundColor = FormItem.TEXT;
        this.backgroundColor = 0xFFFFFF;
        this.highlightColor = FormItem.FOCUS;
        this.highlightTextColor = FormItem.FOCUS_TEXT;
        this.dimColor = FormItem.DIM;
    }

    /* Controller. */

    /**
     * Builds the screen once (initLayout); called after the session is created.
     */
    public void reset() {
        // initLayout runs only once per screen, and later resets keep what it built.
        if (!this.built) {
            this.built = true;
            initLayout();
        }
    }

    public int getState() {
        return this.id;
    }

    /** Pushed on the screen stack (ScreenStack.push): the next start shows it anew. */
    public void pause() {
        // Set on push, so the next start runs onEnter. A screen shown again without a push only
        // refreshes.
        this.entering = true;
    }

    /** Taken off the screen stack. */
    public void resume() { }

    /** Made the current screen: onEnter when shown anew, then refresh. */
    public void start() {
        // onEnter runs before refresh, so its state is in place for the repaint.
        if (this.entering) {
            this.entering = false;
            onEnter();
        }
        refresh();
    }

    /** No longer the current screen: closes the menu. */
    public void stop() {
        // The menu is closed on hide, so a screen shown again never opens with a menu left open.
        this.menu.close();
        onHide();
    }

    public void close() { }

    public void update() { }

    /* Building. */

    /** Build hook: subclasses create their commands and texts here. */
    public void initLayout() { }

    /** Starts the layout afresh: scrolled to the top. */
    public void resetLayout() {
        this.scrollY = 0;
    }

    public void setTitle(String title, int anchor) {
        this.title = title;
        this.titleAnchor = anchor;
    }

    public void addCommand(Command command) {
        this.menu.add(command);
    }

    /**
     * Adds the soft (built-in) command with this id at this place in the menu: 0 exit, 5 cancel,
     * 6 back, 7 save, 8 clear, 9 select (see Command.soft).
     */
    public void addSoftCommand(int id) {
        this.menu.addSoft(id);
    }

    /* Painting. */

    /**
     * Width the content can use (the screen's width; the subclasses wrap their text to it less
     * their margins).
     */
    public int availableWidth() {
        return this.displayWidth;
    }

    /**
     * Prepares painting the content: the background and title are drawn, and the origin is moved
     * to the top of the (scrolled) content area, which is clipped. Always true.
     */
    protected boolean beginPaint(Graphics g) {
        // ScreenMetrics may be 0 before the size is known; the clip size is used then.
        int w = ScreenMetrics.width > 0 ? ScreenMetrics.width : g.getClipWidth();
        int h = ScreenMetrics.height > 0 ? ScreenMetrics.height : g.getClipHeight();
        this.graphics = g;
        this.displayWidth = w;
        this.displayHeight = h;
        g.setClip(0, 0, w, h);
        g.setColor(this.backgroundColor);
        g.fillRect(0, 0, w, h);
        Command.paintTitle(g, this.title, w);
        // contentTop must be set before viewHeight, which subtracts it.
        this.contentTop = Command.titleHeight(this.title);
        g.setClip(0, this.contentTop, w, viewHeight());
        // Subclasses paint content from y 0 whatever the scroll. For example, with a title of 20
        // and scrollY of 30, content y 30 lands at screen y 20.
        g.translate(0, this.contentTop - this.scrollY);
        return true;
    }

    private int viewHeight() {
        // For example, a height of 320, a title of 20 and a soft bar of 30 leave 270 pixels of
        // content.
        return this.displayHeight - this.contentTop - Command.softBarHeight();
    }

    /**
     * Draws the wrapped text from (x, y), one line every lineHeight, with the Graphics of
     * beginPaint, and returns the y below it (text not wrapped yet is one line).
     */
    protected int drawLayout(Layout layout, Font font, int x, int y, int lineHeight) {
        // Text not wrapped yet is drawn whole on one line, even if it is wider than the screen.
        // With no lines and no text, y comes back unchanged.
        if (layout.lineCount == 0 && layout.hasText()) {
            font.drawRange(layout.text, this.graphics, 0, layout.text.length, x, y,
                    Graphics.LEFT | Graphics.TOP);
            return y + lineHeight;
        }
        for (int i = 0; i < layout.lineCount; i++) {
            int start = layout.lineStarts[i];
            font.drawRange(layout.text, this.graphics, start, layout.lineEnds[i] - start, x, y,
                    Graphics.LEFT | Graphics.TOP);
            y += lineHeight;
        }
        return y;
    }

    /**
     * Ends the content at y (in content coordinates) and paints the footer: the soft-key bar
     * with the commands (a menu sign on the left when there are commands, back or exit on the
     * right) and the open menu.
     */
    protected void paintFooter(Graphics g, int y) {
        // Recorded so keyPressed can limit scrolling; it only holds a real value after the first
        // paint.
        this.contentHeight = y;
        // Removes whatever translation is in place, so the footer paints in screen coordinates.
        g.translate(0, -g.getTranslateY());
        g.setClip(0, 0, this.displayWidth, this.displayHeight);
        this.menu.paint(g, this.displayWidth, this.displayHeight);
    }

    public void invalidate() {
        manager.invalidate();
    }

    /**
     * Repaints the whole screen; the area passed in is not used.
     */
    public void repaintArea(int x, int y, int width, int height) {
        manager.invalidate();
    }

    /** Paints the screen; subclasses paint their content between beginPaint and paintFooter. */
    protected void paint(Graphics g) {
        beginPaint(g);
        // The base paint has no content, so contentHeight becomes 0 and the scroll stays at 0.
        paintFooter(g, 0);
    }

    /* Commands and keys. */

    public boolean isMenuOpen() {
        return this.menu.isOpen();
    }

    /** Opens the command menu (when it has entries). */
    public void openMenu() {
        this.menu.open();
    }

    /**
     * Carries out a chosen command: soft exit goes to onExit, soft back and cancel to onBack,
     * any other command to onCommand. A command that is off does nothing.
     */
    public void choose(Command command) {
        this.menu.choose(command);
    }

    /**
     * A key press from the canvas (MIDP key code and game action): the left soft key (or fire)
     * opens the menu, whose entry fire or the left soft key chooses; the right soft key (or
     * clear) closes the menu, or goes back or exits; up and down move in the menu or scroll the
     * content.
     */
    public void keyPressed(int keyCode, int gameAction) {
        // A positive key code is a character key. Its game action is dropped so that, for example,
        // a digit key mapped to UP does not scroll.
        if (keyCode > 0) {
            gameAction = 0;
        }
        boolean select = keyCode == Command.KEY_SOFT_LEFT || gameAction == Canvas.FIRE;
        boolean back = keyCode == Command.KEY_SOFT_RIGHT || keyCode == Command.KEY_CLEAR;
        boolean up = gameAction == Canvas.UP;
        // An open menu takes every key, so the arrows never scroll the content behind it.
        if (this.menu.isOpen()) {
            Command command = this.menu.key(keyCode, gameAction);
            if (command != null) {
                choose(command);
            }
        } else if (select) {
            openMenu();
        } else if (back) {
            this.menu.goBack();
        } else if (up || gameAction == Canvas.DOWN) {
            // max is negative when the content fits; the clamp to 0 below wins, so the content
            // does not scroll.
            int max = this.contentHeight - viewHeight();
            // Steps by a quarter of the visible height; 270 visible pixels scroll by 67.
            this.scrollY += (up ? -1 : 1) * (viewHeight() >> 2);
            if (this.scrollY > max) {
                this.scrollY = max;
            }
            if (this.scrollY < 0) {
                this.scrollY = 0;
            }
        }
        // Every key repaints, even one that changed nothing.
        manager.invalidate();
    }

    /* Hooks. */

    protected void onEnter() { }

    protected void onHide() { }

    /** Brings the content up to date; repaints by default. */
    protected void refresh() {
        invalidate();
    }

    /** A command was chosen. */
    protected void onCommand(Command command) { }

    /** Back: the screen stack goes back one screen. */
    protected void onBack() {
        // Goes back one screen on the host's stack.
        manager.goBack(1);
    }

    /** The soft exit command: the application exits. */
    protected void onExit() {
        manager.midlet.exitApp();
    }
}
