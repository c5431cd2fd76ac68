package unnamed;

/**
 * Menu entry ids.
 */
public final class MenuIds {

    /**
     * Returns the string id shown for a menu entry id.
     */
    public static int resolve(int id) {
        // Identity mapping: each entry id is its own string id.
        return id;
    }
}
