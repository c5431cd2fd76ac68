package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import java.util.Hashtable;

/**
 * One row of a form: label, text, image, layout and flags.
 */
public class FormItem extends FormElement {
    public FormBase form;
    public int itemType;
    public int padX;
    public int padY;
    public int inputMode;
    public int mode;
    public int bgColor;
    public int borderLight;
    public int borderDark;
    public short left;
    public int width;
    public int height;
    public int minWidth;
    public int minHeight;
    /** Extra vertical space above the item. */
    public int spacing;
    public byte marginY;
    public int style;
    public boolean selectable;
    /** The four layout values (alignment, margins) of setLayout. */
    public int[] layout;
    public char[] label;
    public int labelPosition;
    public char[] subLabel;
    public int subLabelPosition;
    public boolean subLabelBelow;
    public String text;
    public int textId;
    public int textPosition;
    public int textColor;
    public Image image;
    public boolean imageLeft;
    public int imageLabelId;
    public int imagePosition;
    public Hashtable attributes;
    /** Top of the row in the form's content; set by FormBase.layoutItems. */
    public int top;
    /** Height of the row's body (below its caption): the box a NumericField frames. */
    public int bodyHeight;

    /** Colours of the rows (and of the command menu). */
    static final int TEXT = 0x000000;
    static final int DIM = 0x9A9A9A;
    static final int FOCUS = 0x2F6FB0;
    static final int FOCUS_TEXT = 0xFFFFFF;
    static final int FRAME = 0x7F7F7F;

    private int captionHeight;
    private Layout textLayout;
    private String layoutSource;
    private int textWidth;
    private int textX;
    private int subLabelY;

    public FormItem(FormBase form, int id) {
        super(id);
        this.form = form;
        this.layout = new int[4];
        this.textId = -1;
        this.imageLabelId = -1;
        this.selectable = true;
    }

    /** Places the item afresh: the extra spacing and margin that callers add after it start at 0. */
    public void setLayout(int a, int b, int c, int d) {
        // Spacing and margin are reset here because they are added after setLayout; calling
        // setLayout again would otherwise keep stale extra space.
        this.spacing = 0;
        this.marginY = 0;
        this.layout[0] = a;
        this.layout[1] = b;
        this.layout[2] = c;
        this.layout[3] = d;
    }

    public void setLabel(char[] label, int position) {
        this.label = label;
        this.labelPosition = position;
    }

    public void setSubLabel(char[] subLabel, int position, boolean below) {
        this.subLabel = subLabel;
        this.subLabelPosition = position;
        this.subLabelBelow = below;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text, int position, int color) {
        this.text = text;
        this.textPosition = position;
        this.textColor = color;
    }

    /**
     * Text given by string id.
     */
    public void setText(int textId, int position, int color) {
        this.textId = textId;
        this.textPosition = position;
        this.textColor = color;
    }

    public void setImage(Image image, boolean left) {
        this.image = image;
        this.imageLeft = left;
    }

    /**
     * Image with a label given by string id.
     */
    public void setImage(Image image, int labelId, int position) {
        this.image = image;
        this.imageLabelId = labelId;
        this.imagePosition = position;
    }

    public void setFlag(int bit, boolean on) {
        if (on) {
            this.flags |= (1 << bit);
        } else {
            this.flags &= ~(1 << bit);
        }
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setSize(int minWidth, int minHeight) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
    }

    public int getHeight() {
        return this.height;
    }

    public void setAttribute(String principal, String key, String value) {
        if (this.attributes == null) {
            this.attributes = new Hashtable();
        }
        // The map is created on first use. A repeated key replaces its value, and Hashtable throws
        // NullPointerException for a null key or value.
        this.attributes.put(key, value);
    }

    public FormElement duplicate() {
        FormItem copy = new FormItem(this.form, this.id);
        copyFrom(copy);
        return copy;
    }

    /**
     * Copies this item's state into target, which must be a FormItem.
     */
    public void copyFrom(FormElement target) {
        super.copyFrom(target);
        FormItem item = (FormItem) target;
        item.form = this.form;
        item.itemType = this.itemType;
        item.padX = this.padX;
        item.padY = this.padY;
        item.inputMode = this.inputMode;
        item.mode = this.mode;
        item.bgColor = this.bgColor;
        item.borderLight = this.borderLight;
        item.borderDark = this.borderDark;
        item.left = this.left;
        item.width = this.width;
        item.height = this.height;
        item.minWidth = this.minWidth;
        item.minHeight = this.minHeight;
        item.spacing = this.spacing;
        item.marginY = this.marginY;
        item.style = this.style;
        item.selectable = this.selectable;
        // The layout values are copied into the target's own array, so the two items never share
        // it. The label arrays and the image are shared by reference.
        System.arraycopy(this.layout, 0, item.layout, 0, 4);
        item.label = this.label;
        item.labelPosition = this.labelPosition;
        item.subLabel = this.subLabel;
        item.subLabelPosition = this.subLabelPosition;
        item.subLabelBelow = this.subLabelBelow;
        item.text = this.text;
        item.textId = this.textId;
        item.textPosition = this.textPosition;
        item.textColor = this.textColor;
        item.image = this.image;
        item.imageLeft = this.imageLeft;
        item.imageLabelId = this.imageLabelId;
        item.imagePosition = this.imagePosition;
    }

    /**
     * The row's main text: the text, else the string of textId, else the image's label, else the
     * label when the row has no caption; null for none.
     */
    public String getDisplayText() {
        if (this.text != null) {
            return this.text;
        }
        if (this.textId >= 0) {
            return StringTable.getString(this.textId);
        }
        if (this.imageLabelId >= 0) {
            return StringTable.getString(this.imageLabelId);
        }
        return this.label != null && !hasCaption() ? new String(this.label) : null;
    }

    /** A label is shown as a caption above the body when the row also has a value or is a field. */
    private boolean hasCaption() {
        // A field (itemType 3) with a label always gets a caption, even when it has no text.
        return this.label != null && (this.itemType == 3 || this.text != null || this.textId >= 0
                || this.imageLabelId >= 0);
    }

    /** Fire activates the item only while it is selectable and not inactive (flags 4, 10). */
    public boolean isActive() {
        return this.selectable && !hasFlag(4) && !hasFlag(10);
    }

    /**
     * Lays the row out at x, rowWidth pixels wide; returns its height (gap above, caption, body).
     */
    public int measureRow(int x, int rowWidth) {
        Font font = AppConstants.defaultFont;
        this.left = (short) x;
        this.width = rowWidth;
        // The caption line uses the label font; the body uses the default font.
        this.captionHeight = hasCaption() ? AppConstants.defaultLabelFont.lineHeight : 0;
        // The text width is the row less padX plus 2 on each side, less the image and a 4-pixel
        // gap. With rowWidth 100, padX 3 and a 16-wide image, it is 100 - 10 - 20 = 70.
        this.textWidth = rowWidth - ((this.padX + 2) << 1)
                - (this.image != null ? this.image.getWidth() + 4 : 0);
        wrapText();
        // A field is always one line high, whatever its text.
        int content = (this.itemType == 3 ? 1 : this.textLayout.lineCount) * font.lineHeight;
        if (this.subLabel != null) {
            content += font.lineHeight;
        }
        if (this.image != null && this.image.getHeight() > content) {
            content = this.image.getHeight();
        }
        // The body is at least one line high, so an empty row stays visible and focusable.
        if (content < font.lineHeight) {
            content = font.lineHeight;
        }
        // padY plus 2 goes above and below the content; content 14 with padY 1 gives 20.
        this.bodyHeight = content + ((this.padY + 2) << 1);
        if (this.minHeight > this.bodyHeight) {
            this.bodyHeight = this.minHeight;
        }
        // height covers the gap above, the caption and the body; layoutItems stacks the rows by
        // it.
        this.height = this.spacing + this.marginY + this.captionHeight + this.bodyHeight;
        return this.height;
    }

    /** Wraps the main text to the row's text width (one line in a field). */
    private void wrapText() {
        this.layoutSource = getDisplayText();
        this.textLayout = new Layout();
        this.textLayout.setText(this.layoutSource);
        if (this.layoutSource != null) {
            // The line limit passed is 1 in a field and 4 otherwise.
            UiUtils.measureLayout(this.textLayout, AppConstants.defaultFont,
                    this.itemType == 3 ? 1 : 4, this.textWidth);
        }
    }

    /**
     * Paints the row with its top at y: the caption, then the body through paint.
     */
    public void paintRow(Graphics g, int y, boolean selected) {
        // The gap above the row is skipped before the caption.
        y += this.spacing + this.marginY;
        if (this.captionHeight > 0) {
            g.setColor(isActive() ? TEXT : DIM);
            AppConstants.defaultLabelFont.drawChars(this.label, g, this.left, y,
                    Graphics.LEFT | Graphics.TOP);
            y += this.captionHeight;
        }
        // The body paints from y 0; the origin is restored afterwards so that the next row's
        // coordinates stay right.
        g.translate(0, y);
        paint(g, this.bodyHeight, selected);
        g.translate(0, -y);
    }

    /**
     * Paints the body, availHeight high, at y 0: the focus bar, a button's frame (flag 8, as wide
     * as its minimum width when set), the image and the text.
     */
    protected void paint(Graphics g, int availHeight, boolean selected) {
        int x1 = this.left;
        int x2 = this.left + this.width;
        if (hasFlag(8) && this.minWidth > 0 && this.minWidth < this.width) {
            // A button narrower than its row is centred in it; width 100 and minWidth 60 give x1 =
            // left + 20.
            x1 = this.left + ((this.width - this.minWidth) >> 1);
            x2 = x1 + this.minWidth;
        }
        if (selected) {
            g.setColor(FOCUS);
            g.fillRect(x1, 0, x2 - x1, availHeight);
        }
        if (hasFlag(8)) {
            g.setColor(FRAME);
            // drawRect covers w + 1 pixels, so the -1 keeps the frame inside the focus bar.
            g.drawRect(x1, 0, x2 - x1 - 1, availHeight - 1);
        }
        x1 += this.padX + 2;
        x2 -= this.padX + 2;
        if (this.image != null) {
            // An image with a label id always goes on the left, like imageLeft.
            if (this.imageLeft || this.imageLabelId >= 0) {
                g.drawImage(this.image, x1, availHeight >> 1, Graphics.LEFT | Graphics.VCENTER);
                x1 += this.image.getWidth() + 4;
            } else {
                g.drawImage(this.image, x2, availHeight >> 1, Graphics.RIGHT | Graphics.VCENTER);
                x2 -= this.image.getWidth() + 4;
            }
        }
        // The colour order is: inactive is dimmed, then focused text, then textColor when above 0.
        // A textColor of 0 or -1 gives TEXT.
        g.setColor(!isActive() ? DIM : selected ? FOCUS_TEXT : this.textColor > 0 ? this.textColor : TEXT);
        paintText(g, 0, availHeight, x1, x2);
        paintExtras(g);
    }

    /**
     * Draws the wrapped main text between x1 and x2, centred vertically in availHeight from y
     * (centred horizontally on a button), in the current colour.
     */
    protected void paintText(Graphics g, int y, int availHeight, int x1, int x2) {
        Font font = AppConstants.defaultFont;
        // The text is compared by reference, so any new String object, even one with equal chars,
        // is wrapped again.
        if (this.textLayout == null || this.layoutSource != getDisplayText()) {
            wrapText();
        }
        int lines = this.textLayout.lineCount + (this.subLabel != null ? 1 : 0);
        // The sub-label line is counted in the centring. With availHeight 30, one text line, a
        // sub-label and lineHeight 10, ty is 5.
        int ty = y + ((availHeight - lines * font.lineHeight) >> 1);
        boolean centre = hasFlag(8);
        this.textX = x1;
        for (int i = 0; i < this.textLayout.lineCount; i++) {
            int start = this.textLayout.lineStarts[i];
            font.drawRange(this.textLayout.text, g, start, this.textLayout.lineEnds[i] - start,
                    centre ? (x1 + x2) >> 1 : x1, ty,
                    (centre ? Graphics.HCENTER : Graphics.LEFT) | Graphics.TOP);
            ty += font.lineHeight;
        }
        // paintExtras uses textX and subLabelY, so it must run after paintText.
        this.subLabelY = ty;
    }

    /** Draws the sub-label below the text. */
    protected void paintExtras(Graphics g) {
        if (this.subLabel != null) {
            AppConstants.defaultFont.drawChars(this.subLabel, g, this.textX, this.subLabelY,
                    Graphics.LEFT | Graphics.TOP);
        }
    }
}
