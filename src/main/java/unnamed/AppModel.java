package unnamed;

/**
 * Handler 650, owner of the contact edit form (EditFormScreen): the contact being edited.
 */
public class AppModel extends ScreenBase2 {

    public ContactRecord record;

    /** 1 once the edited values differ from the stored record. */
    public int state;

    /** Receives the changed contacts (an Updater); null when the model just closes. */
    public ScreenBase2 dispatcher;

    public AppModel(int index, Game owner) {
        super(index, owner);
    }

    public void close(boolean saved) {
    }
}
