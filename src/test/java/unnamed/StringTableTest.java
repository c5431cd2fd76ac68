/*
 * Builds string tables in memory in the byte layout StringTable.load reads, then checks lookup by
 * id, tag replacement, suffix appending and the marker text given for ids outside the table. Each
 * test loads its own table before reading from it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class StringTableTest {

    /** A table laid out as StringTable.load reads it: 4 unread bytes, the count, the offsets, the strings. */
    static byte[] table(String[] strings) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream bodyOut = new DataOutputStream(body);
        int[] offsets = new int[strings.length];
        for (int i = 0; i < strings.length; i++) {
            // Offsets count from the start of the string area, not the whole table, because body
            // holds only the strings. For example, "Plan route" starts at 0 and takes 12 bytes
            // with writeUTF's two-byte length, so the next string starts at 12.
            offsets[i] = body.size();
            bodyOut.writeUTF(strings[i]);
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(all);
        // The four leading bytes load does not read; zero is written for them.
        out.writeInt(0);
        out.writeInt(strings.length);
        for (int i = 0; i < offsets.length; i++) {
            out.writeInt(offsets[i]);
        }
        out.write(body.toByteArray());
        return all.toByteArray();
    }

    @Test
    public void readsStringsByIdAndReplacesTags() throws IOException {
        StringTable.load(table(new String[] {"Plan route", "Welcome to <app_name>", "Caf\u00e9"}));

        assertEquals("Plan route", StringTable.getString(0));
        assertEquals("Caf\u00e9", StringTable.getString(2));
        assertEquals("Welcome to Navigator",
                StringTable.getStringReplacedText(1, "<app_name>", "Navigator"));
        assertEquals("Plan route!!", new String(StringTable.getCharsWithSuffix(0, "!!")));
    }

    @Test
    public void outOfRangeIdGivesMarkerText() throws IOException {
        StringTable.load(table(new String[] {"One"}));

        // Ids past the end and negative ids both give the marker text, not an exception.
        assertEquals("** 5 out of range", StringTable.getString(5));
        assertEquals("** -1 out of range", StringTable.getString(-1));
    }
}
