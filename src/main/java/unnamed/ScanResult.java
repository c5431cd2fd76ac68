/*
 * Mutable record of one scanned route element, with per-slot values, connection flags and marks,
 * kept for reuse. reset clears flags and counters, and copyTo copies it into another instance,
 * growing the target's arrays when needed. Equality compares only id.
 */
package unnamed;

public class ScanResult {
    private byte kind;
    /**
     * The first size entries are in use; capacity starts at 4 and may exceed size.
     */
    public int[] values;
    /** Per slot: whether that segment connects onward (read by SearchNode). */
    public boolean[] connects;
    public boolean[] marks;
    public int start;
    public int id;
    public int size;
    public int depth;
    public boolean dirty;
    public int width;
    public int height;
    public boolean visible;
    public boolean enabled;
    public boolean selected;
    public boolean focused;
    public boolean hidden;

    /** Id of the route element, of the element before it and whether there is one. */
    public int elementId;
    public int previousId;
    public boolean hasPrevious;
    /** Distance and time along the route at the element. */
    public int distance;
    public int time;
    /** Segment (polyline) of the element. */
    public int segmentId;
    /** Next element (0 for none), the element's length and its position. */
    public int endIndex;
    public int length;
    public int pos;

    public ScanResult() {
        // reset runs before the arrays exist and touches none of them.
        reset();
        this.values = new int[4];
        this.connects = new boolean[4];
        this.marks = new boolean[4];
    }

    /**
     * Clears only start, dirty, id, depth and four flags. size, the arrays, kind, width, height,
     * hidden and the route fields keep their values.
     */
    public final void reset() {
        this.start = 0;
        this.dirty = false;
        this.id = 0;
        this.depth = 0;
        this.enabled = false;
        this.selected = false;
        this.visible = false;
        this.focused = false;
    }

    /**
     * Two results are equal when they have the same id, whatever their other fields hold.
     */
    public boolean equals(Object other) {
        boolean isEqual;
        isEqual = false;

        if (other != null
                && other instanceof ScanResult
                && this.id == ((ScanResult) other).id) {
            isEqual = true;
        }
        return isEqual;
    }

    /**
     * Copies every field except dirty and hidden; a null target is ignored.
     */
    public final void copyTo(ScanResult other) {
        if (other != null) {
            other.start = this.start;
            other.id = this.id;
            other.size = this.size;

            // Target arrays are replaced only when too small: copying size 6 into arrays of length
            // 4 first makes new arrays of 6. Entries past size keep their old values.
            if (this.size > other.values.length) {
                other.values = new int[this.size];
                other.connects = new boolean[this.size];
                other.marks = new boolean[this.size];
            }

            for (int i = 0; i < this.size; i++) {
                other.values[i] = this.values[i];
                other.connects[i] = this.connects[i];
                other.marks[i] = this.marks[i];
            }
            other.depth = this.depth;
            other.kind = this.kind;
            other.width = this.width;
            other.height = this.height;
            other.visible = this.visible;
            other.enabled = this.enabled;
            other.selected = this.selected;
            other.focused = this.focused;
            other.elementId = this.elementId;
            other.previousId = this.previousId;
            other.hasPrevious = this.hasPrevious;
            other.distance = this.distance;
            other.time = this.time;
            other.segmentId = this.segmentId;
            other.endIndex = this.endIndex;
            other.length = this.length;
            other.pos = this.pos;
        }

    }
}
