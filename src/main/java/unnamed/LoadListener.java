package unnamed;

/**
 * Told when a load has finished.
 */
public interface LoadListener {
    /**
     * Called once the load has finished, with its result.
     */
    void onLoaded(LoadResult result);
}
