package unnamed;

/**
 * Handler 652: applies a batch of changed contacts.
 */
public class Updater extends Handler {

    public Updater(int index, Game owner) {
        super(index, owner);
    }

    /**
     * Carries out the batch: each created contact gets the next free id and is stored with it
     * (the form has stored the updated ones already); with close, the model is closed afterwards.
     */
    public void apply(UpdateBatch batch, AppModel model, boolean close) {
        // created is indexed from baseIndex, so baseIndex + createdCount must not pass the
        // capacity of 10.
        for (int i = batch.baseIndex; i < batch.baseIndex + batch.createdCount; i++) {
            ContactRecord record = batch.created[i];
            // Ids are handed out in list order, one per created contact, before each is saved.
            record.id = ContactStore.nextId();
            ContactStore.save(record);
        }
        if (close) {
            model.close(true);
        }
    }
}
