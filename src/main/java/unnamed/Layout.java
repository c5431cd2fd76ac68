package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A text wrapped into lines: the characters, the anchor it is drawn with, and the line breaks
 * computed by LocaleResolver.layoutLines.
 */
public class Layout {
    public char[] text;
    public int anchor;
    /** Number of wrapped lines; set by the line breaker. */
    public int lineCount;
    /** Start offset and end offset (exclusive) of each line in text; set by the line breaker. */
    public int[] lineStarts;
    public int[] lineEnds;
    /** Next line drawNextLine draws. */
    public int nextLine;

    public Layout() {
        this(null, 0);
    }

    public Layout(char[] text, int anchor) {
        this.text = text;
        this.anchor = anchor;
    }

    public void setText(char[] text) {
        setText(text, false);
    }

    /**
     * Sets the text and clears the line breaks; copy=true stores a copy of the array.
     */
    public void setText(char[] text, boolean copy) {
        if (copy && text != null) {
            char[] c = new char[text.length];
            System.arraycopy(text, 0, c, 0, text.length);
            text = c;
        }
        this.text = text;
        this.lineCount = 0;
        this.nextLine = 0;
    }

    public void setText(String text) {
        setText(text == null ? null : text.toCharArray(), false);
    }

    public boolean hasText() {
        return this.text != null && this.text.length > 0;
    }

    /**
     * The wrapped lines as one array, lines separated by '\n'; with no breaks computed, the text
     * itself (a copy when copy is true).
     */
    public char[] build(boolean copy) {
        if (this.text == null) {
            return new char[0];
        }
        if (this.lineCount <= 0 || this.lineStarts == null || this.lineEnds == null) {
            if (!copy) {
                return this.text;
            }
            char[] c = new char[this.text.length];
            System.arraycopy(this.text, 0, c, 0, this.text.length);
            return c;
        }
        int n = 0;
        for (int i = 0; i < this.lineCount; i++) {
            n += this.lineEnds[i] - this.lineStarts[i] + (i > 0 ? 1 : 0);
        }
        char[] out = new char[n];
        int p = 0;
        for (int i = 0; i < this.lineCount; i++) {
            if (i > 0) {
                out[p++] = '\n';
            }
            int len = this.lineEnds[i] - this.lineStarts[i];
            System.arraycopy(this.text, this.lineStarts[i], out, p, len);
            p += len;
        }
        return out;
    }

    /**
     * Draws the next line at (x, y) and returns the y below it, or a negative value when no line
     * is left.
     */
    public int drawNextLine(Graphics g, Font font, int x, int y, int anchor) {
        return -1;
    }
}
