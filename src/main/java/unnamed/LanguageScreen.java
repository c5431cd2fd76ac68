package unnamed;

/**
 * Handler 216: the language choice.
 */
public class LanguageScreen extends ScreenBase2 {

    /** Set when the language screen is opened from the settings form. */
    public boolean fromSettings;

    public LanguageScreen(int index, Game owner) {
        super(index, owner);
    }
}
