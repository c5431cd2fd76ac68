package unnamed;

/**
 * One element of a form: its id, flag bits and attached data. FormItem is the concrete row.
 */
public class FormElement {
    /** The element's id (the kind of row), given at construction. */
    public int id;
    /**
     * Flag bits, set and tested by bit index (setFlag/hasFlag): 3 = a text field (NumericField),
     * 4 and 10 = inactive (drawn dimmed, fire does nothing), 8 = drawn as a button.
     */
    public int flags;
    /** Style bits of the row's look (NumericField's frame style). */
    public int styleFlags;
    /** Caller data attached to the element. */
    public Object data;

    public FormElement(int id) {
        this.id = id;
    }

    public boolean hasFlag(int bit) {
        // bit is a bit index from 0 to 31; bit 3 tests mask 8.
        return (this.flags & (1 << bit)) != 0;
    }

    public void setText(String text) { }

    /**
     * Sets the value text with its position and colour (-1 = default).
     */
    public void setText(String text, int position, int color) { }

    public FormElement duplicate() {
        FormElement copy = new FormElement(this.id);
        // copyFrom writes this element's state into its argument, so the new element receives this
        // element's values.
        copyFrom(copy);
        return copy;
    }

    /**
     * Copies this element's state into target.
     */
    public void copyFrom(FormElement target) {
        target.id = this.id;
        target.flags = this.flags;
        target.styleFlags = this.styleFlags;
        // data is shared by reference between the element and its copy.
        target.data = this.data;
    }
}
