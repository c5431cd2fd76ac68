package unnamed;

public class PrimaryHandler extends ScreenBase2 {

    public PrimaryHandler(int index, Game owner) {
        super(index, owner);
    }
}
