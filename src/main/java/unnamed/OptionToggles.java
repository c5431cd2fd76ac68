package unnamed;

public class OptionToggles extends ScreenBase2 {

    public OptionToggles(int index, Game owner) {
        super(index, owner);
    }
}
