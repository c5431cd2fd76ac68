package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The program's own font. This base draws and measures with the MIDP system font;
 * BitmapFont draws from bitmap pages instead.
 */
public class Font {
    /** Height of one text line in pixels. */
    public int lineHeight;
    /** The MIDP font this font draws with. */
    protected javax.microedition.lcdui.Font systemFont;

    /**
     * For subclasses that draw with their own glyphs (lineHeight starts at 0; they set it).
     */
    protected Font() {
    }

    /**
     * A font drawn with the given MIDP font.
     */
    public Font(javax.microedition.lcdui.Font systemFont) {
        this.systemFont = systemFont;
        // Fixed at construction from the MIDP font.
        this.lineHeight = systemFont.getHeight();
    }

    public int measure(String s) {
        // The no-argument constructor leaves systemFont null, so a subclass using it must override
        // every measure and draw method.
        return this.systemFont.stringWidth(s);
    }

    public int measure(char[] s) {
        return this.systemFont.charsWidth(s, 0, s.length);
    }

    /**
     * Width of s[start, start + length).
     */
    public int measureRange(char[] s, int start, int length) {
        return this.systemFont.charsWidth(s, start, length);
    }

    public void drawChars(char[] s, Graphics g, int x, int y, int anchor) {
        // Goes through drawRange, so a subclass overriding drawRange covers this too.
        drawRange(s, g, 0, s.length, x, y, anchor);
    }

    public void drawRange(char[] s, Graphics g, int start, int count, int x, int y, int anchor) {
        // The font stays set on the Graphics after the call.
        g.setFont(this.systemFont);
        g.drawChars(s, start, count, x, y, anchor);
    }
}
