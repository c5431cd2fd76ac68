package unnamed;

public class SettingsScreen extends ScreenBase2 {

    public SettingsScreen(int index, Game owner) {
        super(index, owner);
    }
}
