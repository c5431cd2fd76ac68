/*
 * Supplies image data from the "images" archive. A path is looked up in an index table read by
 * loadIndex and the matching entry is read; a class resource is used instead when the path is not
 * indexed or the entry read returns null. loadIndex also registers this loader with ImageCache,
 * and openResource calls it on first use.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageLoader extends LoaderBase {
    Hashtable indexByName;
    public Archive archive;

    public ImageLoader(AppScreen app) {
        super(app);
        this.storeName = "images";
        this.resourcePath = null;
    }

    public final boolean loadIndex() {
        this.archive = ArchiveUtil.open(this.storeName);
        this.indexByName = ArchiveUtil.readIndex(this.archive);
        // A missing index becomes an empty table, so every lookup falls through to class
        // resources.
        if (this.indexByName == null) {
            this.indexByName = new Hashtable(0);
        }
        ImageCache.setLoader(this);
        return true;
    }

    protected final void readData(DataInputStream in) {
    }

    public final InputStream openResource(String path) {
        Integer index;
        InputStream stream;
        byte[] payload;

        stream = null;
        payload = null;

        if (this.indexByName == null) {
            loadIndex();
        }

        if ((index = (Integer) this.indexByName.get(path)) != null) {
            payload = ArchiveUtil.readEntry(this.archive, index.intValue());
            stream = new ByteArrayInputStream(payload);
        }

        // Fall back to the bundled resource when the archive has no entry.
        if (payload == null) {
            stream = this.getClass().getResourceAsStream(path);
        }

        return stream;
    }

    public final InputStream openResourceById(int index) {
        return null;
    }

    /**
     * Needs the archive that loadIndex opens; before that, archive is null.
     */
    public final void closeArchive() {
        this.archive.close();
    }

    /**
     * The built-in image with a numeric id; none is known (no record has a built-in icon).
     */
    public final Image getImage(int id, boolean cache) {
        return null;
    }
}
