package unnamed;

public class PreferencesScreen {
}
