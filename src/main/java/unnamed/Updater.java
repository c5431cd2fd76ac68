package unnamed;

/**
 * Handler 652: applies a batch of changed contacts.
 */
public class Updater extends ScreenBase2 {

    public Updater(int index, Game owner) {
        super(index, owner);
    }

    public void apply(UpdateBatch batch, AppModel model, boolean notify) {
    }
}
