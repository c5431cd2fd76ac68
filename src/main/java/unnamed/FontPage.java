package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One page (char range) of a BitmapFont: glyph widths, metrics and alpha data, read from the
 * resource at pathPrefix (big-endian): char firstChar, char lastChar; bytes height, lineHeight,
 * ascent, advance, tabWidth, spaceWidth; one signed width per char (-1: no glyph); then, for each
 * char with a width above 0 in order, width * height alpha bytes, row by row. Without the
 * resource the page is not loaded and keeps small default metrics.
 */
public class FontPage {
    public BitmapFont owner;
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
    /** The glyphs' alpha data and where each char's starts. */
    private byte[] alpha;
    private int[] offsets;

    public FontPage(String pathPrefix, BitmapFont owner) {
        this.owner = owner;
        this.advance = 1;
        this.spaceWidth = 4;
        this.tabWidth = 16;
        this.glyphWidths = new byte[0];
        // No resource: the page stays unloaded with the defaults above (advance 1, space 4, tab
        // 16, no widths).
        InputStream in = FontPage.class.getResourceAsStream(pathPrefix);
        if (in == null) {
            return;
        }
        try {
            DataInputStream data = new DataInputStream(in);
            char first = data.readChar();
            char last = data.readChar();
            // The metrics are signed bytes, so each one is read as a value from -128 to 127.
            this.height = data.readByte();
            this.lineHeight = data.readByte();
            this.ascent = data.readByte();
            this.advance = data.readByte();
            this.tabWidth = data.readByte();
            this.spaceWidth = data.readByte();
            // One width per char of the range; for example, first 0x20 and last 0x7E give 95
            // widths.
            byte[] widths = new byte[last - first + 1];
            data.readFully(widths);
            int[] starts = new int[widths.length];
            int size = 0;
            // Each char's alpha data starts where the previous glyph's ends, and chars of width 0
            // or -1 take no bytes. For example, widths {3, -1, 0, 5} at height 8 give starts {0,
            // 24, 24, 24} and size 64.
            for (int i = 0; i < widths.length; i++) {
                starts[i] = size;
                if (widths[i] > 0) {
                    size += widths[i] * this.height;
                }
            }
            this.alpha = new byte[size];
            data.readFully(this.alpha);
            this.offsets = starts;
            // The range and widths are set only after the alpha data has been read in full. If the
            // data ends early, loaded stays false and glyphWidths stays empty, but the metrics
            // read so far are kept.
            this.firstChar = first;
            this.lastChar = last;
            this.glyphWidths = widths;
            this.hasGlyphs = widths.length > 0;
            this.loaded = true;
        } catch (IOException e) {
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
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
            // Stops at the first char this page has no glyph for (out of range or -1), so that the
            // caller can measure it with another page.
            if (c < this.firstChar || c > this.lastChar || this.glyphWidths[c - this.firstChar] == -1) {
                break;
            }
            // Each char adds its width plus the advance; widths 3 and 5 with advance 1 give 10.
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
        // The glyphs take the colour of g, their alpha scaled by the owner's opacity (percent);
        // each is drawn as an image, which blends it and keeps to the clip.
        int rgb = g.getColor() & 0xFFFFFF;
        while (st[1] < st[2]) {
            char c = s[st[1]];
            if (c < this.firstChar || c > this.lastChar || this.glyphWidths[c - this.firstChar] == -1) {
                break;
            }
            int w = this.glyphWidths[c - this.firstChar];
            int n = w * this.height;
            if (n > 0) {
                // The caller's scratch buffer is reused when it is large enough, so glyphs do not
                // each allocate; only the first n entries make the image.
                int[] pixels = n <= scratch.length ? scratch : new int[n];
                int off = this.offsets[c - this.firstChar];
                for (int i = 0; i < n; i++) {
                    // For example, alpha 255 at opacity 50 gives 127.
                    int a = (this.alpha[off + i] & 0xFF) * this.owner.opacity / 100;
                    pixels[i] = (a << 24) | rgb;
                }
                g.drawImage(Image.createRGBImage(pixels, w, this.height, true), st[3], st[4],
                        Graphics.LEFT | Graphics.TOP);
            }
            // A glyph of width 0 draws nothing but still moves x on by the advance.
            st[3] += w + this.advance;
            st[1]++;
        }
    }
}
