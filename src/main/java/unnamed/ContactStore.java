package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStoreException;

/**
 * The stored contacts: RMS store "contacts", one record per contact (id, name, e-mail, phone and
 * the kind of its source).
 */
public class ContactStore {
    private static final String STORE_NAME = "contacts";

    /** The contacts read or saved, in store order. */
    public static Vector records = new Vector();

    /** The RMS record id of each contact in records (ContactRecord to Integer). */
    private static Hashtable storeIds = new Hashtable();

    /** Reads the stored contacts into records; none when the store is missing. */
    public static void load() {
        // Both are cleared first, so a reload never keeps contacts or ids from before, even when
        // the store is missing.
        records.removeAllElements();
        storeIds.clear();
        RecordStore store = RecordStores.openStore(STORE_NAME);
        if (store == null) {
            return;
        }
        try {
            int count = store.size();
            // RMS numbers records from 1, so ids 1 to size are read.
            for (int i = 1; i <= count; i++) {
                // The field order here must match save: id, name, e-mail, phone, then kind.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.read(i)));
                ContactRecord record = new ContactRecord();
                record.id = in.readLong();
                record.name = in.readUTF();
                record.email = in.readUTF();
                record.phone = in.readUTF();
                // Sources of kind 13 and 15 mirror the phone (EditFormScreen), so they get it back.
                int kind = in.readInt();
                if (kind == 13) {
                    NamedSource named = new NamedSource();
                    named.displayName = record.phone;
                    record.source = named;
                } else if (kind == 15) {
                    NumberSource number = new NumberSource();
                    number.number = record.phone;
                    record.source = number;
                }
                // The kind is set after any replacement, so every source carries the stored kind.
                // Other kinds keep the plain Source.
                record.source.kind = kind;
                records.addElement(record);
                storeIds.put(record, new Integer(i));
            }
        } catch (IOException e) {
        } catch (RecordStoreException e) {
        } finally {
            store.close();
        }
    }

    /** Stores the contact: a new record for a contact not stored yet, else its record replaced. */
    public static void save(ContactRecord record) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        RecordStore store = null;
        try {
            out.writeLong(record.id);
            out.writeUTF(record.name);
            out.writeUTF(record.email);
            out.writeUTF(record.phone);
            out.writeInt(record.source.kind);
            byte[] data = bytes.toByteArray();
            // The store is opened with create set, so the first save creates it.
            store = new RecordStores().open(STORE_NAME, true);
            // The lookup is by identity because ContactRecord has no equals. Only an instance from
            // records, or one saved before, counts as stored.
            Integer storeId = (Integer) storeIds.get(record);
            if (storeId == null) {
                // Only a new contact is added to records, since a replaced one is already there.
                // If addRecord throws, it is added to neither records nor storeIds.
                storeIds.put(record, new Integer(store.addRecord(data, 0, data.length)));
                records.addElement(record);
            } else {
                store.writeRecord(storeId.intValue(), data, 0, data.length);
            }
        } catch (IOException e) {
        } catch (RecordStoreException e) {
        } finally {
            if (store != null) {
                store.close();
            }
        }
    }

    /** The id for a contact the Updater creates: one above the largest stored id. */
    public static long nextId() {
        // This starts at 1, so an empty list gives 1 and ids of 0 or less never raise it. Ids 3
        // and 7 give 8.
        long next = 1;
        for (int i = 0; i < records.size(); i++) {
            long id = ((ContactRecord) records.elementAt(i)).id;
            if (id >= next) {
                next = id + 1;
            }
        }
        return next;
    }
}
