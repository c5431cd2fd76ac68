package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A text wrapped into lines: the characters, the anchor it is drawn with, and the line breaks
 * computed by wrap (through LocaleResolver.layoutLines).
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
        // Old line breaks refer to the previous text, so they are dropped; build and drawNextLine
        // then treat the text as unwrapped.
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
            // Each line after the first adds one '\n'. Example: lines of 3 and 4 chars give 3 + 4
            // + 1 = 8 chars.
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
     * Breaks the text into at most maxLines lines no wider than width pixels in font. A line
     * breaks at a boundary char (dropped, e.g. '\n'), else after the last space (dropped) or split
     * char (kept) that fits, else after the last char that fits (at least one char per line).
     * Text beyond maxLines is left out.
     */
    public void wrap(Font font, char[] splitChars, char[] boundaryChars, int maxLines, int width) {
        int len = this.text == null ? 0 : this.text.length;
        int[] starts = new int[4];
        int[] ends = new int[4];
        int count = 0;
        int start = 0;
        while (start < len && count < maxLines) {
            // Leading spaces are skipped, but never the last char, so start stays inside the text.
            while (start < len - 1 && this.text[start] == ' ') {
                start++;
            }
            int end = start;
            int breakAt = -1;
            int next = -1;
            while (end < len) {
                char c = this.text[end];
                if (contains(boundaryChars, c)) {
                    breakAt = end;
                    next = end + 1;
                    break;
                }
                // The first char of a line is never measured, so every line holds at least one
                // char even when that char alone is wider than width.
                if (end > start && font.measureRange(this.text, start, end + 1 - start) > width) {
                    break;
                }
                end++;
                if (c == ' ') {
                    // A space breaks before itself and is dropped, because the next line starts
                    // after it.
                    breakAt = end - 1;
                    next = end;
                } else if (contains(splitChars, c)) {
                    // A split char stays at the end of the current line.
                    breakAt = end;
                    next = end;
                }
            }
            // The text ran out, so the rest becomes the last line, unless a boundary char at the
            // very end has already ended it.
            if (end >= len && next != len) {
                breakAt = len;
                next = len;
            } else if (breakAt <= start && next <= start) {
                breakAt = end;
                next = end;
            }
            // Both arrays double when full: 4, 8, 16 and so on.
            if (count == starts.length) {
                int[] a = new int[count * 2];
                System.arraycopy(starts, 0, a, 0, count);
                starts = a;
                a = new int[count * 2];
                System.arraycopy(ends, 0, a, 0, count);
                ends = a;
            }
            starts[count] = start;
            ends[count] = breakAt;
            count++;
            start = next;
        }
        this.lineStarts = starts;
        this.lineEnds = ends;
        this.lineCount = count;
        this.nextLine = 0;
    }

    private static boolean contains(char[] chars, char c) {
        for (int i = 0; chars != null && i < chars.length; i++) {
            if (chars[i] == c) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws the next line at (x, y) and returns the y below it (y + the font's line height), or
     * -1 when every line has been drawn; the next call then starts again at the first line.
     */
    public int drawNextLine(Graphics g, Font font, int x, int y, int anchor) {
        if (this.nextLine >= this.lineCount || this.lineStarts == null) {
            this.nextLine = 0;
            return -1;
        }
        int start = this.lineStarts[this.nextLine];
        font.drawRange(this.text, g, start, this.lineEnds[this.nextLine] - start, x, y, anchor);
        this.nextLine++;
        return y + font.lineHeight;
    }
}
