package unnamed;

public class Updater extends ScreenBase2 {

    public Updater(int index, Game owner) {
        super(index, owner);
    }
}
