package unnamed;

/**
 * Locale codes and names by the index BaseMidlet derives from microedition.locale.
 */
public class LocaleTable {
    /**
     * LocaleResolver.resolve reads codes and names in parallel, so both arrays must keep the same
     * length and order.
     */
    public static final String[] codes = {
        "", "enus", "enuk", "he", "fr", "de", "nl", "es", "fi", "it", "esmx", "en", "ar"
    };

    /** The languages' names, by the same index as codes. */
    public static final String[] names = {
        "", "English (US)", "English (UK)", "\u05e2\u05d1\u05e8\u05d9\u05ea", "Fran\u00e7ais",
        "Deutsch", "Nederlands", "Espa\u00f1ol", "Suomi", "Italiano", "Espa\u00f1ol (M\u00e9xico)",
        "English", "\u0627\u0644\u0639\u0631\u0628\u064a\u0629"
    };
}
