package unnamed;

import javax.microedition.rms.RecordStoreException;

/**
 * A record store of the device's RMS, with 1-based record ids.
 */
public class RecordStore {
    /**
     * RMS record ids start at 1 and are never reused, so a store's ids need not run from 1 to
     * size().
     */
    private javax.microedition.rms.RecordStore store;

    public RecordStore(javax.microedition.rms.RecordStore store) {
        this.store = store;
    }

    /** The number of records. */
    public int size() throws RecordStoreException {
        return store.getNumRecords();
    }

    /** Appends a record and returns its id. */
    public int addRecord(byte[] data, int offset, int length) throws RecordStoreException {
        // The returned id is the one to pass to writeRecord, read and sizeOf later.
        return store.addRecord(data, offset, length);
    }

    /** Replaces the data of record id. */
    public void writeRecord(int id, byte[] data, int offset, int length) throws RecordStoreException {
        store.setRecord(id, data, offset, length);
    }

    /** The data of record id. */
    public byte[] read(int id) throws RecordStoreException {
        return store.getRecord(id);
    }

    /** The size in bytes of record id. */
    public int sizeOf(int id) throws RecordStoreException {
        return store.getRecordSize(id);
    }

    public void close() {
        try {
            // A failure to close is swallowed, so close() can be called on cleanup paths without a
            // try.
            store.closeRecordStore();
        } catch (RecordStoreException e) {
        }
    }
}
