package unnamed;

/**
 * Handler 650, owner of the address book list (session 650) and the contact edit form
 * (EditFormScreen): the contact being edited.
 */
public class AppModel extends Handler implements ValueListener {

    public ContactRecord record;

    /** 1 once the edited values differ from the stored record. */
    public int state;

    /** Receives the changed contacts (an Updater); null when the model just closes. */
    public Handler dispatcher;

    public AppModel(int index, Game owner) {
        super(index, owner);
    }

    /**
     * Opens the address book: the stored contacts are read for its list (session 650), which sets
     * record to the one chosen. Saved changes go to dispatcher.
     */
    public void open(Handler dispatcher) {
        // The stored contacts are loaded before dispatcher and state are reset.
        ContactStore.load();
        this.dispatcher = dispatcher;
        this.state = 0;
    }

    /**
     * The answer to the question asked in state 1 (save the changes?): yes saves the form as its
     * Save does, no leaves it without saving.
     */
    public void onChanged(boolean yes) {
        // In any state other than 1 the answer is ignored.
        if (this.state != 1) {
            return;
        }
        if (yes) {
            EditFormScreen form = (EditFormScreen) this.owner.registry.getSession(651, this);
            // Saving goes through the form's own submit command, so it takes the same path as the
            // user's Save.
            form.onCommand(form.submitCommand);
        } else {
            close(false);
        }
    }

    /** Closes the contact: the edit form goes back to the screen it was opened from. */
    public void close(boolean saved) {
        // state returns to 0 first, so a late answer to the save question is ignored.
        this.state = 0;
        this.owner.goBack(1);
    }
}
