package unnamed;

/**
 * Address-book search kinds this build supports.
 */
public class SearchFeatures {
    /**
     * SettingsForm shows a search row only when this and its Config switch are both true.
     */
    public static boolean category = true;
    public static boolean number = true;
    public static boolean city = true;
}
