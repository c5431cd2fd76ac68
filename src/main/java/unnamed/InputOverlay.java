package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The on-screen input (keyboard) overlay of a text field: while it is open on a NumericField,
 * the typed keys edit a copy of the field's text, which the field shows in place of its own.
 * Digit keys type their letters by multi-tap (pressing a key again cycles its letters) in text
 * fields, and their digit in numeric (11) and phone (12) fields.
 */
public class InputOverlay {
    public int mode;
    /** The field being edited, or null. */
    public NumericField field;

    /** Letters of the keys 0 to 9, each ending with its digit. */
    private static final String[] KEY_CHARS = { " 0", ".,?!'-@1", "abc2", "def3", "ghi4", "jkl5",
            "mno6", "pqrs7", "tuv8", "wxyz9" };

    private StringBuffer buffer = new StringBuffer();
    /** The key whose char may still be cycled, or 0. */
    private char lastKey;
    private int tapIndex;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isActive() {
        return this.field != null;
    }

    /**
     * Opens the input on a field: the field's text is the starting text and the field shows this
     * overlay.
     */
    public void open(NumericField field) {
        this.field = field;
        // The buffer is cleared first, so text from an earlier field is not carried over.
        this.buffer.setLength(0);
        if (field.text != null) {
            this.buffer.append(field.text);
        }
        // This stops the first key from cycling the last char of the field's existing text.
        this.lastKey = 0;
        // close resets hasOverlay but leaves overlay pointing at this object.
        field.overlay = this;
        field.hasOverlay = true;
    }

    /**
     * Closes the input; with commit the typed text becomes the field's text (null when empty).
     */
    public void close(boolean commit) {
        if (this.field == null) {
            return;
        }
        if (commit) {
            // An empty text is committed as null, not as an empty string. Without commit, the
            // field keeps its old text.
            this.field.setText(this.buffer.length() == 0 ? null : this.buffer.toString());
        }
        this.field.hasOverlay = false;
        this.field = null;
        this.lastKey = 0;
    }

    public String getText() {
        return this.buffer.toString();
    }

    /** Ends the cycling of the last key, so that pressing it again types a new char. */
    public void next() {
        this.lastKey = 0;
    }

    /** Deletes the last char; false when there was none. */
    public boolean delete() {
        this.lastKey = 0;
        if (this.buffer.length() == 0) {
            return false;
        }
        this.buffer.setLength(this.buffer.length() - 1);
        return true;
    }

    /**
     * Offers a typed key to the input; true when it was consumed (always while the input is
     * open, false when it is closed). Numeric fields take digits only; phone fields digits, '#'
     * and '*' (pressed again: '+'); text fields take digit keys by multi-tap and any other
     * printable char as it is. Nothing is typed beyond the field's maxLength (0: no limit). The
     * alternate char is not used by this keypad mapping.
     */
    public boolean handle(char key, char alternate) {
        if (this.field == null) {
            return false;
        }
        int type = this.field.inputType;
        // full is checked only when appending. Cycling replaces the last char, so it still works
        // at maxLength.
        boolean full = this.field.maxLength > 0 && this.buffer.length() >= this.field.maxLength;
        String chars = null;
        // In phone fields '*' cycles like a letter key: '*', then '+', then '*' again.
        if (type == 12 && key == '*') {
            chars = "*+";
        } else if (type == 11 || type == 12) {
            this.lastKey = 0;
            // && binds tighter than ||, so this accepts any digit, or '#' only in phone fields.
            if (!full && (key >= '0' && key <= '9' || type == 12 && key == '#')) {
                this.buffer.append(key);
            }
            return true;
        } else if (key >= '0' && key <= '9') {
            chars = KEY_CHARS[key - '0'];
        } else {
            this.lastKey = 0;
            // Control chars below ' ' are consumed but not typed.
            if (!full && key >= ' ') {
                this.buffer.append(key);
            }
            return true;
        }
        // The same key again cycles in place. For example, four presses of '2' type 'a', 'b', 'c',
        // '2', and a fifth wraps back to 'a'.
        if (key == this.lastKey && this.buffer.length() > 0) {
            this.tapIndex = (this.tapIndex + 1) % chars.length();
            this.buffer.setCharAt(this.buffer.length() - 1, chars.charAt(this.tapIndex));
        } else if (!full) {
            this.lastKey = key;
            this.tapIndex = 0;
            this.buffer.append(chars.charAt(0));
        }
        return true;
    }

    /**
     * Paints the typed text and a cursor in the field's box (the field's body, drawn at y 0),
     * showing the end of the text when it is wider than the box.
     */
    public void paint(Graphics g) {
        if (this.field == null) {
            return;
        }
        Font font = AppConstants.defaultFont;
        char[] chars = this.buffer.toString().toCharArray();
        int x = this.field.left + this.field.padX + 2;
        // The padding on both sides and 2 more pixels for the cursor are taken off. For example,
        // width 100 and padX 4 give 100 - 12 - 2 = 86.
        int room = this.field.width - ((this.field.padX + 2) << 1) - 2;
        int start = 0;
        // Leading chars are dropped one at a time until the rest fits, so the end of the text
        // stays visible.
        while (start < chars.length && font.measureRange(chars, start, chars.length - start) > room) {
            start++;
        }
        // The line is centred vertically in the field's body.
        int y = (this.field.bodyHeight - font.lineHeight) >> 1;
        g.setColor(FormItem.TEXT);
        font.drawRange(chars, g, start, chars.length - start, x, y, Graphics.LEFT | Graphics.TOP);
        // The cursor sits 1 pixel after the drawn text.
        int cx = x + font.measureRange(chars, start, chars.length - start) + 1;
        g.setColor(FormItem.FOCUS);
        g.fillRect(cx, y, 2, font.lineHeight);
    }
}
