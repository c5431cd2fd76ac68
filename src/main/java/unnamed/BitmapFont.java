/*
 * Renders and measures text with bitmap glyph pages, one page per comma-separated segment of
 * glyphOrder. Each page is loaded from a path built from fontName, the sizeTable entry for the
 * size class and the style suffix. The constructor builds every page and keeps the largest cell
 * height, the largest line height and the smallest ascent across them. pageFor finds the page for
 * a char and remembers the last one that matched. measureRange and drawRange walk the chars the
 * same way: they handle tab, space and line breaks themselves and hand other chars to a page
 * through a shared cursor. Draws share drawState and scratchBuffer under one lock.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BitmapFont extends Font {
    /**
     * The constructor reads fontName, glyphOrder and sizeTable, so all three must be set before
     * any font is built.
     */
    public static String fontName;
    public static String glyphOrder;
    public static String sizeTable;
    /**
     * Common prefix of every page path, ending in "_"; each page path appends its glyphOrder
     * segment. It stays null when the constructor returns early.
     */
    public String fontPath;
    /** A font whose size class has no size keeps one absent page 0. */
    private FontPage[] pages = new FontPage[1];
    /**
     * Page returned by the last successful pageFor. It is tried first, so a run of chars from one
     * page skips the full scan.
     */
    private FontPage lastPage;
    private int pageCount;
    /**
     * Largest page height, or 8 when no page loaded. It is the width basis of each missing-glyph
     * box and, with lineHeight, sizes scratchBuffer.
     */
    private int cellWidth;
    /**
     * Smallest ascent among the pages; it starts at 999 so that any lower page value replaces it.
     */
    private int ascent;
    /**
     * Pen state handed to FontPage.draw: [0] start index, [1] current index, [2] end index, [3]
     * pen x, [4] pen y, [5] anchor, in untranslated coordinates.
     */
    private int[] drawState = new int[6];
    /**
     * Pixel buffer shared by all draws; drawRange creates it lazily and zeroes it after each draw.
     */
    private int[] scratchBuffer;
    /**
     * Held while drawState, scratchBuffer and the Graphics translation are in use during a draw.
     */
    private Object lock = new Object();
    /**
     * One-char array reused by measure(char) and drawChar so that they need no allocation.
     */
    private char[] singleChar = {' '};
    public boolean shadow;
    public int color;
    public int outlineAlpha;
    public int shadowAlpha;
    public int shadowBlue;
    public int opacity;
    private long lastDrawTime;

    /**
     * Style 0 selects "b" files and any other style "p". dpiClass 0 to 3 picks the sizeTable key
     * "s:", "m:", "l:" or "xl:". Any other dpiClass, or a key the table lacks, returns with no pages
     * built.
     */
    public BitmapFont(byte style, byte dpiClass) {
        String suffix;
        switch (style) {
            case 0:
                suffix = "b";
                break;
            case 1:
            default:
                suffix = "p";
                break;
        }

        String tierCode;
        switch (dpiClass) {
            case 0:
                tierCode = paramValue(sizeTable, "s:");
                break;
            case 1:
                tierCode = paramValue(sizeTable, "m:");
                break;
            case 2:
                tierCode = paramValue(sizeTable, "l:");
                break;
            case 3:
                tierCode = paramValue(sizeTable, "xl:");
                break;
            default:
                new StringBuffer().append("'Font-Size'=").append(dpiClass).append(" param is unfamiliar!").toString();
                return;
        }
        if (tierCode == null) {
            return;
        }
        this.fontPath = new StringBuffer().append("/i/bitmap_fonts/").append(fontName).append("_").append(tierCode).append("_").append(suffix).append("_").toString();

        // Counts segments as commas plus one, searching from idx + 1. For "a,b,c" the searches
        // find 1, then 3, then -1, which gives 3. An empty glyphOrder gives one segment, and a
        // comma at index 0 is not counted because the first search starts at 1.
        int segments = 0;
        int idx = 0;
        while (idx >= 0) {
            idx = glyphOrder.indexOf(',', idx + 1);
            segments++;
        }
        this.pageCount = segments;
        // Replaces the one-slot default array; the loop below fills every slot, so pages[0] is
        // non-null from here on, loaded or not.
        this.pages = new FontPage[this.pageCount];

        this.ascent = 999;
        boolean anyLoaded = false;
        for (int i = 0; i < this.pageCount; i++) {
            this.pages[i] = new FontPage(new StringBuffer().append(this.fontPath).append(segmentAt(glyphOrder, i)).toString(), this);
            // A page that failed to load still takes part in the maximums and the minimum below.
            anyLoaded |= this.pages[i].loaded;

            if (this.cellWidth < this.pages[i].height) {
                this.cellWidth = this.pages[i].height;
            }
            if (this.lineHeight < this.pages[i].lineHeight) {
                this.lineHeight = this.pages[i].lineHeight; // altura caracter
            }
            if (this.ascent > this.pages[i].getAscent()) {
                this.ascent = this.pages[i].getAscent();
            }
        }

        // With no page loaded, these fixed metrics keep measuring and the missing-glyph boxes
        // usable.
        if (!anyLoaded) {
            this.lineHeight = 15;
            this.cellWidth = 8;
        }

        scratchBuffer = null;
        this.shadow = false;
        this.color = 0xFFFFFF;
        this.outlineAlpha = 60;
        this.shadowAlpha = 255;
        this.shadowBlue = 255;
        this.opacity = 100;
        this.lastDrawTime = 0L;
    }

    /**
     * Returns the index-th comma-separated field. For "a,b,c" and index 2, start moves to 2 and
     * then 4, end falls back to the length 5, and the result is "c". The constructor asks only for
     * indexes below its segment count.
     */
    private static String segmentAt(String csv, int index) {
        int start = 0;
        for (int i = 0; i < index; i++) {
            start = csv.indexOf(',', start) + 1;
        }
        int end = csv.indexOf(',', start);
        if (end == -1) {
            end = csv.length();
        }
        return csv.substring(start, end);
    }

    /**
     * Returns the text after key up to the next comma. For "s:12,m:16" and key "m:", the result is
     * "16"; null when the table lacks the key.
     */
    private static String paramValue(String table, String key) {
        int start = table.indexOf(key);
        if (start == -1) {
            return null;
        }
        start += key.length();
        int end = table.indexOf(',', start);
        if (end == -1) {
            end = table.length();
        }
        return table.substring(start, end);
    }

    /**
     * A page matches when its range holds c and its glyphWidths entry there is not -1. The cached
     * lastPage is tried first; it is only ever set from a loaded page that has glyphs. Returns
     * null when no page has the glyph.
     */
    public final FontPage pageFor(char c) {
        if (this.lastPage != null
                && this.lastPage.firstChar <= c
                && c <= this.lastPage.lastChar
                && this.lastPage.glyphWidths[c - this.lastPage.firstChar] != -1) {
            return this.lastPage;
        }
        for (int i = 0; i < this.pageCount; i++) {
            if (this.pages[i].loaded
                    && this.pages[i].hasGlyphs
                    && this.pages[i].firstChar <= c
                    && c <= this.pages[i].lastChar
                    && this.pages[i].glyphWidths[c - this.pages[i].firstChar] != -1) {
                this.lastPage = this.pages[i];
                return this.pages[i];
            }
        }
        return null;
    }

    public final int measure(String s) {
        return this.measureRange(s.toCharArray(), 0, s.length());
    }

    public final int measure(char[] s) {
        return this.measureRange(s, 0, s.length);
    }

    public final int measure(char c) {
        this.singleChar[0] = c;
        return this.measureRange(this.singleChar, 0, 1);
    }

    /**
     * Spacing after c: from c's page, else from pages[0], else 2 when the constructor returned
     * before building any pages.
     */
    public final int charAdvance(char c) {
        FontPage p;
        if ((p = this.pageFor(c)) == null) {
            if (this.pages[0] == null) {
                return 2;
            }
            return this.pages[0].advance;
        }
        return p.advance;
    }

    /**
     * Sums the widths over [start, start + length). cursor is a one-element array so that
     * FontPage.measure can take a whole run of chars and advance it; the loop resumes at the first
     * char that run did not take. Line breaks add nothing.
     */
    public final int measureRange(char[] s, int start, int length) {
        int width = 0;
        int end = start + length;
        int[] cursor = new int[]{start};
        while (cursor[0] < end) {
            switch (s[cursor[0]]) {
                case '\t':
                    width += this.pages[0] != null ? this.pages[0].tabWidth : 0;
                    cursor[0]++;
                    break;
                case '\n':
                case '\r':
                    cursor[0]++;
                    break;
                case ' ':
                    width += this.pages[0] != null ? this.pages[0].spaceWidth : 0;
                    cursor[0]++;
                    break;
                default:
                    FontPage p;
                    if ((p = this.pageFor(s[cursor[0]])) != null) {
                        width += p.measure(s, cursor, end);
                        break;
                    }
                    // A char that no page covers counts as 8 pixels plus the pages[0] advance, or
                    // plus 2 without pages. With advance 1 it adds 9.
                    width += 8;
                    width += cursor[0] >= end ? 0 : (this.pages[0] == null ? 2 : this.pages[0].advance);
                    cursor[0]++;
                    break;
            }
        }
        return width;
    }

    /**
     * Whitespace and line breaks draw nothing; any other char is drawn through drawRange as a
     * one-char range.
     */
    public final void drawChar(char c, Graphics g, int x, int y, int anchor) {
        switch (c) {
            case ' ':
            case '\t':
            case '\n':
            case '\r':
                return;
            default:
                this.singleChar[0] = c;
                this.drawRange(this.singleChar, g, 0, 1, x, y, anchor);
                return;
        }
    }

    public final void drawChars(char[] s, Graphics g, int x, int y, int anchor) {
        this.drawRange(s, g, 0, s.length, x, y, anchor);
    }

    public final void drawString(String s, Graphics g, int x, int y, int anchor) {
        this.drawRange(s.toCharArray(), g, 0, s.length(), x, y, anchor);
    }

    public final int getAscent() {
        return this.ascent;
    }

    /**
     * Draws count chars from start, placed by the MIDP anchor bits. Horizontally LEFT wins over
     * RIGHT, which wins over HCENTER. Vertically TOP wins over BOTTOM, then BASELINE, then
     * VCENTER. With no bit set, the text is placed as LEFT and TOP.
     */
    public final void drawRange(char[] cs, Graphics g, int start, int count, int x, int y, int anchor) {
        this.lastDrawTime = System.currentTimeMillis();
        int finalX;
        int hAlign = (anchor & 4) != 0 ? 4 : (anchor & 8) != 0 ? 8 : (anchor & 1) != 0 ? 1 : -1;
        switch (hAlign) {
            case 1:
                // Centering halves the measured width with a shift: a width of 41 at x 100 starts
                // at 100 - 20 = 80.
                finalX = x - (this.measureRange(cs, start, count) >> 1);
                break;
            case 4:
                finalX = x;
                break;
            case 8:
                finalX = x - this.measureRange(cs, start, count);
                break;
            default:
                finalX = x;
                break;
        }
        int finalY;
        int vAlign = (anchor & 16) != 0 ? 16 : (anchor & 32) != 0 ? 32 : (anchor & 64) != 0 ? 64 : (anchor & 2) != 0 ? 2 : -1;
        switch (vAlign) {
            case 2:
                finalY = y - (this.lineHeight / 2);
                break;
            case 32:
                // BOTTOM and BASELINE both lift the text by ascent, so they place it the same way.
                finalY = y - this.ascent;
                break;
            case 16:
                finalY = y;
                break;
            case 64:
                finalY = y - this.ascent;
                break;
            default:
                finalY = y;
                break;
        }
        int tx = g.getTranslateX();
        int ty = g.getTranslateY();
        // Drops the current translation so the pen works in absolute coordinates; the translation
        // is put back after drawing, inside the lock.
        g.translate(-tx, -ty);
        int absX = finalX + tx;
        int absY = finalY + ty;
        synchronized (this.lock) {
            this.drawState[0] = start;
            this.drawState[1] = start;
            this.drawState[2] = start + count;
            this.drawState[3] = absX;
            this.drawState[4] = absY;
            this.drawState[5] = anchor;
            // The first draw allocates one cell's worth of ints, lineHeight * cellWidth.
            if (scratchBuffer == null || count * this.lineHeight * this.cellWidth > scratchBuffer.length) {
                scratchBuffer = new int[this.lineHeight * this.cellWidth];
            }
            // FontPage.draw has to advance drawState[1], or this loop would not end.
            while (this.drawState[1] < this.drawState[2]) {
                char c;
                switch (c = cs[this.drawState[1]]) {
                    case '\t':
                        this.drawState[3] += this.pages[0] != null ? this.pages[0].tabWidth : 0;
                        this.drawState[1]++;
                        break;
                    case '\n':
                    case '\r':
                        this.drawState[1]++;
                        break;
                    case ' ':
                        this.drawState[3] += this.pages[0] != null ? this.pages[0].spaceWidth : 0;
                        this.drawState[1]++;
                        break;
                    default:
                        FontPage fp = this.pageFor(c);
                        if (fp != null) {
                            fp.draw(cs, g, this.drawState, scratchBuffer, this.cellWidth);
                        } else {
                            // A missing glyph draws an outlined box cellWidth - 4 wide and
                            // lineHeight - 2 high at the pen. The pen then moves past the box plus
                            // the pages[0] advance.
                            g.drawRect(this.drawState[3], this.drawState[4], this.cellWidth - 4, this.lineHeight - 2);
                            this.drawState[3] += this.cellWidth - 4;
                            this.drawState[3] += this.drawState[1] >= this.drawState[2]
                                    ? 0
                                    : (this.pages[0] == null ? 2 : this.pages[0].advance);
                            this.drawState[1]++;
                            new StringBuffer().append("Char '").append(c).append("'is out of any range or doesn't have alpha data! ").toString();
                        }
                        break;
                }
            }
            // Zeroes the whole buffer so that the next draw starts from a clear buffer.
            int len = scratchBuffer.length;
            for (int i = 0; i < len; i++) {
                scratchBuffer[i] = 0;
            }
            System.currentTimeMillis();
            g.translate(tx, ty);
        }
    }
}
