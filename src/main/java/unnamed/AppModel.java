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

    /**
     * Opens the contact for editing: the one opened before, else the first stored contact, else a
     * new one. Saved changes go to dispatcher.
     */
    public void open(ScreenBase2 dispatcher) {
        if (this.record == null) {
            ContactStore.load();
            this.record = ContactStore.records.isEmpty() ? new ContactRecord()
                    : (ContactRecord) ContactStore.records.firstElement();
        }
        this.dispatcher = dispatcher;
        this.state = 0;
    }

    /** Closes the contact: the edit form goes back to the screen it was opened from. */
    public void close(boolean saved) {
        this.state = 0;
        this.owner.goBack(1);
    }
}
