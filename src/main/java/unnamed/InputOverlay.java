package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The on-screen input (keyboard) overlay of a text field.
 */
public class InputOverlay {
    public int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Offers a typed key (and its alternate) to the input; true when it was consumed.
     */
    public boolean handle(char key, char alternate) {
        return false;
    }

    public void paint(Graphics g) { }
}
