package unnamed;

import java.util.Vector;

/**
 * The stored contacts.
 */
public class ContactStore {
    public static Vector records = new Vector();

    public static void save(ContactRecord record) {
        if (record != null && !records.contains(record)) {
            records.addElement(record);
        }
    }
}
