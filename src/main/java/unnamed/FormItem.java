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

    public FormItem(FormBase form, int id) {
        super(id);
        this.form = form;
        this.layout = new int[4];
        this.textId = -1;
        this.selectable = true;
    }

    public void setLayout(int a, int b, int c, int d) {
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
            this.styleFlags |= (1 << bit);
        } else {
            this.styleFlags &= ~(1 << bit);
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

    protected void paint(Graphics g, int availHeight, boolean selected) { }

    protected void paintText(Graphics g, int y, int availHeight, int x1, int x2) { }

    protected void paintExtras(Graphics g) { }
}
