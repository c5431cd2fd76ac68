package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One page (char range) of a BitmapFont2: glyph widths, metrics and alpha data, read from the
 * resource at pathPrefix.
 */
public class FontPage {
    public BitmapFont2 owner;
    public String path;
    public boolean loaded;
    public boolean hasGlyphs;
    public int height;
    public int lineHeight;
    public int ascent;
    public int advance;
    public int tabWidth;
    public int spaceWidth;
    public char firstChar;
    public char lastChar;
    /** Width of each char from firstChar; -1 where the page has no glyph. */
    public byte[] glyphWidths;

    public FontPage(String pathPrefix, BitmapFont2 owner) {
        this.path = pathPrefix;
        this.owner = owner;
    }

    public int getAscent() {
        return this.ascent;
    }

    /**
     * Measures the run of chars from cursor[0] (up to end) that this page holds, advancing
     * cursor[0] past them.
     */
    public int measure(char[] s, int[] cursor, int end) {
        int width = 0;
        while (cursor[0] < end) {
            char c = s[cursor[0]];
            if (c < this.firstChar || c > this.lastChar || this.glyphWidths[c - this.firstChar] == -1) {
                break;
            }
            width += this.glyphWidths[c - this.firstChar] + this.advance;
            cursor[0]++;
        }
        return width;
    }

    /**
     * Draws the run of chars this page holds; st = {start, index, end, x, y, anchor}, advancing
     * st[1] and st[3].
     */
    public void draw(char[] s, Graphics g, int[] st, int[] scratch, int cellWidth) {
        while (st[1] < st[2]) {
            char c = s[st[1]];
            if (c < this.firstChar || c > this.lastChar || this.glyphWidths[c - this.firstChar] == -1) {
                break;
            }
            st[3] += this.glyphWidths[c - this.firstChar] + this.advance;
            st[1]++;
        }
    }
}
