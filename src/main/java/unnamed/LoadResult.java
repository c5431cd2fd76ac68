package unnamed;

/**
 * The result of a finished load.
 */
public class LoadResult {
    /**
     * Set only by the constructor; getData returns it as is.
     */
    private Object data;

    public LoadResult(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
