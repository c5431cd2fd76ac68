package unnamed;

/**
 * One record as the handler hands it to the record list.
 */
public class RecordEntry {
    /** The icon comes from the built-in images rather than the handler's own. */
    public boolean builtInIcon;
    /**
     * This is the key into the handler's images table.
     */
    public int iconId;
    public char[] text;
    public int kind;
    /**
     * For a route instruction this is the distance along the route where it starts.
     */
    public int timestamp;
    public int duration;
}
