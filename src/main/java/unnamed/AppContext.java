package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The application's shared resources: the image and sound loaders and the files kept in RMS
 * stores.
 */
public class AppContext {
    private static AppContext instance;

    public ImageLoader imageStore;
    public SoundManager soundManager;

    public static AppContext getInstance() {
        // The instance is made on the first call, and every later call returns that same object.
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    /** The voice-prompt catalogue, loaded on first use. */
    public SoundManager getSoundManager() {
        if (soundManager == null) {
            soundManager = new SoundManager(null);
            // Voice can be switched on (the settings form's voice row) once its prompts load.
            Settings.voiceAvailable = soundManager.load();
        }
        return soundManager;
    }

    /** Opens the file name from the archive in RMS store store; null when it is not there. */
    public InputStream openStream(String store, String name) {
        Archive archive = ArchiveUtil.open(store);
        try {
            Hashtable index = ArchiveUtil.readIndex(archive);
            if (index == null) {
                return null;
            }
            Integer entry = (Integer) index.get(name);
            if (entry == null) {
                return null;
            }
            byte[] data = ArchiveUtil.readEntry(archive, entry.intValue());
            return data == null ? null : new ByteArrayInputStream(data);
        } finally {
            // This runs on every path, the early null returns included, so the store is always
            // closed before the method returns.
            archive.close();
        }
    }
}
