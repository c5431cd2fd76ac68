package unnamed;

public class LanguageScreen extends ScreenBase2 {

    public LanguageScreen(int index, Game owner) {
        super(index, owner);
    }
}
