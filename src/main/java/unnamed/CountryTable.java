/*
 * Loads country entries, grouped in rows, from the "countries" store or the /countries.bin
 * resource through LoaderBase, and looks them up by group name or by key. Each lookup calls
 * ensureLoaded first, which runs load() until it reports success. readData parses the binary
 * layout and also sets loaded. Icon bytes are stored once and shared by every entry that names the
 * same index.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CountryTable extends LoaderBase {
    public CountryEntry[][] entries;
    
    boolean loaded;

    public CountryTable(Screen screen) {
        super(screen);
        storeName = "countries";
        resourcePath = "/countries.bin";
        loaded = false;
    }

    /**
     * A failed load leaves loaded false, so each later call tries load() again.
     */
    public boolean ensureLoaded() {
        if (loaded == false) {
            loaded = load();
        }
        return loaded;
    }

    /**
     * Returns a new array holding the same CountryEntry objects as the first row whose first entry
     * has the given group name. Returns null when no row matches or loading fails.
     */
    public final CountryEntry[] findRow(String name) {
        CountryEntry ret[] = null;

        if (ensureLoaded()) {
            for (int i = 0; i < entries.length; i++) {
                if (entries[i][0].groupName.equals(name)) {
                    // Get this one
                    ret = new CountryEntry[entries[i].length];
                    for (int j = 0; j < entries[i].length; j++) {
                        ret[j] = entries[i][j];
                    }
                    break;
                }
            }
        }
        return ret;
    }

    public final CountryEntry findEntry(String name) {
        CountryEntry ret = null;
        if (ensureLoaded()) {
            for (int j = 0; j < entries.length; j++) {
                for (int k = 0; k < entries[j].length; k++) {
                    // Keys are checked row by row, in order, and the first match wins.
                    if (entries[j][k].key.equals(name)) {
                        return entries[j][k];
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Layout: a short icon count, then for each icon a short length and its bytes. Next comes a
     * byte row count, and for each row a UTF group name and a short entry count. Each entry holds
     * three UTF strings and a short index into the icon blocks.
     */
    protected final void readData(DataInputStream data) throws IOException {
        short numIcons = data.readShort();
        byte blocks[][] = new byte[numIcons][];

        for (int j = 0; j < blocks.length; j++) {
            blocks[j] = new byte[data.readShort()];
            data.readFully(blocks[j]);
        }

        byte numRows = data.readByte();
        entries = new CountryEntry[numRows][];
        for (int i = 0; i < numRows; i++) {
            String groupName = data.readUTF();
            short numEntries = data.readShort();
            entries[i] = new CountryEntry[numEntries];

            for (int j = 0; j < numEntries; j++) {
                String entryName = data.readUTF();
                String key = data.readUTF();
                String type = data.readUTF();
                short iconIndex = data.readShort();
                byte[] icon = blocks[iconIndex];

                entries[i][j] = new CountryEntry(this, groupName, entryName, key, type, icon);
            }
        }
        loaded = true;
    }

    public final InputStream openResource(String name) {
        return AppContext.getInstance().openStream(storeName, name);
    }

    public final InputStream openResourceById(int i) {
        return null;
    }
}
