package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the resource loaders. load() reads the data from the RMS store storeName when it holds
 * a copy of resourcePath, else from the JAR resource resourcePath, and hands it to readData.
 */
public abstract class LoaderBase {
    /** The RMS store that may hold the data (or the archive of named files). */
    public String storeName;

    /** The JAR resource with the bundled data. */
    public String resourcePath;

    /** Opens RMS record stores. */
    protected RecordStores storage = new RecordStores();

    /** owner: the screen that owns this loader (may be null); no loader reads it. */
    public LoaderBase(Screen owner) {
    }

    /**
     * Reads the data into readData. Returns false when there is no data or reading fails.
     */
    public boolean load() {
        // Without a resource path neither the store nor the JAR is tried.
        if (resourcePath == null) {
            return false;
        }
        InputStream in = null;
        try {
            if (storeName != null) {
                in = AppContext.getInstance().openStream(storeName, resourcePath);
            }
            // When the store is missing or lacks this resource, the bundled JAR copy is read.
            if (in == null) {
                in = getClass().getResourceAsStream(resourcePath);
            }
            if (in == null) {
                return false;
            }
            DataInputStream data = new DataInputStream(in);
            // Exceptions other than IOException are not caught here and reach the caller.
            readData(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // The stream is closed on every path, also after a failed read; errors from close are
            // dropped.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /** Reads the loaded data. */
    protected void readData(DataInputStream in) throws IOException {
    }

    /** Opens a named file of this loader's data; null when there is none. */
    public InputStream openResource(String name) {
        return null;
    }

    /** Opens a file of this loader's data by index; null when there is none. */
    public InputStream openResourceById(int index) {
        return null;
    }
}
