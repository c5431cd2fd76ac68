package unnamed;

/**
 * Data published by a finished load (CountryLoadTask).
 */
public class AppState {
    public static Object loadedData = null;
    /**
     * dataLoaded starts false, and a finished load sets it along with loadedData.
     */
    public static boolean dataLoaded = false;
}
