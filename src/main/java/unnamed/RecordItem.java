package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A row of the record list: icon and text, the record's kind, its start time and duration, and
 * whether it is marked as played.
 */
public class RecordItem extends FormItem {
    public int recordKind;
    public int startTime;
    public int duration;
    public boolean marked;

    public RecordItem(int id, Image icon, String text, int kind, int timestamp, int duration) {
        super(null, id);
        setImage(icon, true);
        setText(text);
        this.recordKind = kind;
        this.startTime = timestamp;
        this.duration = duration;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }
}
