package unnamed;

import javax.microedition.rms.RecordStoreException;

/**
 * Opens and reads the device's RMS record stores.
 */
public class RecordStores {

    /** Opens the store name, creating it if asked; throws if it is missing and not created. */
    public RecordStore open(String name, boolean create) throws RecordStoreException {
        // With create false, a missing store throws RecordStoreNotFoundException, which is a
        // RecordStoreException.
        return new RecordStore(javax.microedition.rms.RecordStore.openRecordStore(name, create));
    }

    /** True when a store of that name exists. */
    public static boolean exists(String name) {
        // listRecordStores returns null rather than an empty array when the suite has no stores.
        String[] names = javax.microedition.rms.RecordStore.listRecordStores();
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                // Names are compared exactly, case included.
                if (names[i].equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens an existing store; null when it is missing or can't be opened. */
    public static RecordStore openStore(String name) {
        try {
            // This never creates a store: a missing store gives null, like any other failure to
            // open.
            return new RecordStore(javax.microedition.rms.RecordStore.openRecordStore(name, false));
        } catch (RecordStoreException e) {
            return null;
        }
    }

    /** The data of record id; null when the store or the record is missing. */
    public static byte[] readRecord(RecordStore store, int id) {
        // This accepts openStore's null result, so the two calls can be chained.
        if (store == null) {
            return null;
        }
        try {
            return store.read(id);
        } catch (RecordStoreException e) {
            return null;
        }
    }
}
