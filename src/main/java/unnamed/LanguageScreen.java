package unnamed;

/**
 * Handler 216: the language choice.
 */
public class LanguageScreen extends Handler {

    /** Set when the language screen is opened from the settings form. */
    public boolean fromSettings;

    public LanguageScreen(int index, Game owner) {
        super(index, owner);
    }

    /**
     * Switches to the locale code: the settings keep it, the primary language takes its code and
     * name (as BaseMidlet sets them at startup) and the string table is read again. Opened from
     * the settings form, it goes back there.
     */
    public void selectLanguage(String code) {
        // The locale fields are all set before the string table is read again.
        Settings.locale = code;
        BaseMidlet.currentLocale = code;
        Language language = this.owner.midlet.primaryLang;
        language.code = code;
        language.displayName = LocaleResolver.resolve(code);
        NavigatorMidlet.loadStrings();
        Settings.store(216);
        // fromSettings is cleared before going back, so a later choice made from elsewhere does
        // not go back too.
        if (this.fromSettings) {
            this.fromSettings = false;
            this.owner.goBack(1);
        }
    }
}
