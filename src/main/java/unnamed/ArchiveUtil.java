package unnamed;

import java.util.Hashtable;

/**
 * Opens and reads archives kept in RMS stores. The index layout belongs to the package job; until
 * then an archive has no index and its entries are read as whole records.
 */
public class ArchiveUtil {

    /** The archive in store name; its store is null when the store is missing. */
    public static Archive open(String name) {
        return new Archive(RecordStores.openStore(name));
    }

    /** File name -> entry index (Integer); null when the archive has no index. */
    public static Hashtable readIndex(Archive archive) {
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
