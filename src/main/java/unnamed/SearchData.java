package unnamed;

/**
 * A pending search of loaded data (CountryLoadTask).
 */
public class SearchData {
}
