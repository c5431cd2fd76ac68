package unnamed;

/**
 * Handler 213: the user's name / profile settings (owner of ProfileScreen, session 205).
 */
public class SettingsScreen extends Handler {

    /** Compact layout of the profile screen. */
    public static boolean compact;

    /** Set before open() when the screen is reopened from the prompt (MenuScreen). */
    public static boolean reopen;

    /** Back is a soft command rather than a normal command. */
    public static boolean softkeysOnly;

    /** The user's name, kept with the settings (Settings.userName). */
    public String name;

    public boolean editable = true;

    public ScreenManager manager;

    public SettingsScreen(int index, Game owner) {
        super(index, owner);
        // Takes the saved name once, at construction; later changes to Settings.userName are not
        // picked up.
        this.name = Settings.userName;
    }

    /**
     * Saves the name with the settings (RMS) and goes back from the name entry.
     */
    public void selectName(String name) {
        this.name = name;
        // A null name is saved as empty and loaded back as null.
        Settings.userName = name;
        Settings.store(this.index);
        // Goes back one step only after the record is written.
        this.owner.goBack(1);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setManager(ScreenManager manager) {
        this.manager = manager;
    }

    /**
     * Shows the name entry (session 205), whose owner this handler is.
     */
    public void open() {
        this.owner.showScreen(205, this);
    }
}
