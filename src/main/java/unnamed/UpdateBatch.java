/*
 * Holds up to ten created and ten updated contacts for Updater.apply, which gives each of
 * created[baseIndex] to created[baseIndex + createdCount - 1] a new id and stores it; clear
 * readies the batch for reuse.
 */
package unnamed;

/**
 * Contacts to send to the updater: the created and the updated ones.
 */
public class UpdateBatch {
    /**
     * Both arrays have this size, so baseIndex plus createdCount must stay at most 10 or apply
     * reads past the end.
     */
    private static final int CAPACITY = 10;

    public int operation;
    public int baseIndex;
    public int createdCount;
    public int updatedCount;
    public ContactRecord[] created = new ContactRecord[CAPACITY];
    public ContactRecord[] updated = new ContactRecord[CAPACITY];

    public void clear() {
        this.operation = 0;
        this.baseIndex = 0;
        this.createdCount = 0;
        this.updatedCount = 0;
        for (int i = 0; i < CAPACITY; ++i) {
            this.created[i] = null;
            this.updated[i] = null;
        }
    }
}
