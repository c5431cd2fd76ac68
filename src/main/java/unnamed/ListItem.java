package unnamed;

/**
 * An entry of an ItemList; reset() clears it for reuse.
 */
public class ListItem {
    /**
     * There is nothing to clear here.
     */
    public void reset() {
    }
}
