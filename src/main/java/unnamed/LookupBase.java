package unnamed;

/**
 * Common base of the map lookup results.
 */
public class LookupBase {

    /** Position of the element on the road. */
    public int position;
}
