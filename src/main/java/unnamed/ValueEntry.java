package unnamed;

/**
 * A value passed to ConfigAccess.getEntryValue.
 */
public class ValueEntry {
}
