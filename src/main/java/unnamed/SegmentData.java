package unnamed;

/**
 * A pending segment of loaded data (CountryLoadTask).
 */
public class SegmentData {
}
