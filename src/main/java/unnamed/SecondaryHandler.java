package unnamed;

public class SecondaryHandler extends ScreenBase2 {

    public SecondaryHandler(int index, Game owner) {
        super(index, owner);
    }
}
