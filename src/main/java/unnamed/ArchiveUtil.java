package unnamed;

import java.util.Hashtable;

/**
 * Opens and reads archives kept in RMS stores. No store this program writes has an index (the
 * voice package is kept as plain records, SoundFetcher), so an entry is read as a whole record.
 */
public class ArchiveUtil {

    /** The archive in store name; its store is null when the store is missing. */
    public static Archive open(String name) {
        // An Archive is returned even for a missing store, so callers can close it on every path.
        return new Archive(RecordStores.openStore(name));
    }

    /** File name -> entry index (Integer); null when the archive has no index. */
    public static Hashtable readIndex(Archive archive) {
        // This always returns null, so AppContext.openStream returns null before reading any
        // entry.
        return null;
    }

    /** The data of entry index; null when it is missing. */
    public static byte[] readEntry(Archive archive, int index) {
        if (archive == null) {
            return null;
        }
        return RecordStores.readRecord(archive.store, index);
    }
}
