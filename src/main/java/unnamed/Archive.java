package unnamed;

/**
 * An archive of named files kept in an RMS store.
 */
public class Archive {
    public RecordStore store;

    public Archive(RecordStore store) {
        this.store = store;
    }

    public void close() {
        // A second close does nothing, because store is cleared after the first.
        if (store != null) {
            store.close();
            store = null;
        }
    }
}
