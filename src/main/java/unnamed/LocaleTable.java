package unnamed;

/**
 * Locale codes by the index BaseMidlet derives from microedition.locale.
 */
public class LocaleTable {
    public static final String[] codes = {
        "", "enus", "enuk", "he", "fr", "de", "nl", "es", "fi", "it", "esmx", "en", "ar"
    };
}
