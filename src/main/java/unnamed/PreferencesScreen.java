package unnamed;

/**
 * Session 9, the main menu's preferences: a list that opens the settings form (session 5), the
 * name entry (session 205, through its handler 213) and the language list (session 216).
 */
public class PreferencesScreen extends FormBase {

    /** The sessions the rows open, by row id, and the rows' labels (string ids). */
    private static final int[] SESSIONS = {5, 205, 216};
    private static final short[] LABELS = {176, 195, 204};

    public PreferencesScreen(int id, Handler handler) {
        super(id, StringTable.getString(554), 2);
    }

    public void initLayout() {
        super.initLayout();
        super.resetLayout();
        // A row's id is its index, which onItemAction uses to find the session, so SESSIONS and
        // LABELS must keep the same order and length.
        for (int i = 0; i < SESSIONS.length; i++) {
            FormItem row = new FormItem(this, i);
            row.setText(LABELS[i], 0, -1);
            addItem(row);
        }
        addSoftCommand(6);
    }

    protected void onItemAction(FormElement item) {
        // The name entry is opened through its handler 213 rather than shown by its session id.
        // Every other row shows its session directly.
        if (SESSIONS[item.id] == 205) {
            ((SettingsScreen) manager.getScreen(213)).open();
        } else {
            manager.showScreen(SESSIONS[item.id]);
        }
    }
}
