package unnamed;

public class DialSettings extends ScreenBase2 {

    public DialSettings(int index, Game owner) {
        super(index, owner);
    }
}
