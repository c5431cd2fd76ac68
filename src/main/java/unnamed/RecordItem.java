package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A row of the record list: icon and text, its start time (the kind and duration are not shown),
 * and whether it is marked as played.
 */
public class RecordItem extends FormItem {
    public int startTime;
    public boolean marked;

    public RecordItem(int id, Image icon, String text, int kind, int timestamp, int duration) {
        super(null, id);
        setImage(icon, true);
        setText(text);
        // Only the timestamp is kept. For route instructions it is a distance along the route,
        // which the marking compares with.
        this.startTime = timestamp;
    }

    /** A marked row shows its text dimmed (played). */
    public void setMarked(boolean marked) {
        this.marked = marked;
        this.textColor = marked ? DIM : 0;
    }
}
