package unnamed;

/**
 * A session built by HandlerRegistry.getSession.
 */
public class PreferencesScreen extends FormBase {

    public PreferencesScreen(int id, ScreenBase2 handler) {
        super(id, null, 0);
    }
}
