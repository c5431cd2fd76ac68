package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The canvas that paints the current screen (the slider bar's parent): it paints the session on
 * top of the host's screen stack and hands it the keys.
 */
public class MainCanvas extends Canvas {

    public Font font;
    /** True while a repaint is queued and not yet painted. */
    public boolean repaintPending;
    public boolean leftToRight = true;

    private Game host;

    public MainCanvas(Game host) {
        this.host = host;
        this.font = AppConstants.defaultFont;
        // The text direction follows the app's RTL setting.
        this.leftToRight = !AppConstants.rtl;
        setFullScreenMode(true);
        // Called directly so ScreenMetrics is filled before the platform reports any size change.
        sizeChanged(getWidth(), getHeight());
    }

    /** The screens lay out for the canvas size (ScreenMetrics). */
    protected void sizeChanged(int w, int h) {
        ScreenMetrics.width = w;
        ScreenMetrics.height = h;
        ScreenMetrics.size = Math.min(w, h);
    }

    protected void paint(Graphics g) {
        // Cleared first, so a repaint requested during painting marks it pending again.
        this.repaintPending = false;
        Controller current = this.host.stack.currentScreen;
        if (current instanceof FormBase) {
            ((FormBase) current).paintForm(g);
        } else if (current instanceof ScreenBase) {
            ((ScreenBase) current).paint(g);
        } else {
            // With no screen to paint, the canvas is cleared to white.
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }

    protected void keyPressed(int keyCode) {
        int gameAction = 0;
        try {
            // getGameAction throws IllegalArgumentException for codes that are not valid key
            // codes; such keys go on with game action 0.
            gameAction = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
        }
        Controller current = this.host.stack.currentScreen;
        if (current instanceof FormBase) {
            ((FormBase) current).keyPressed(keyCode, gameAction);
        } else if (current instanceof ScreenBase) {
            ((ScreenBase) current).keyPressed(keyCode, gameAction);
        }
    }

    public void repaintAll() {
        this.repaintPending = true;
        repaint();
    }

    public void repaintRegion(int x, int y, int width, int height) {
        this.repaintPending = true;
        repaint(x, y, width, height);
    }
}
