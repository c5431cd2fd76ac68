package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Downloads voice packages (the package catalogue is in entries); LoadThread does one download.
 * The catalogue comes from the server at Settings.server + "packages": "key=value" lines
 * (UTF-8), pk.&lt;n&gt;.pkg, .name, .desc, .rate and .currency for the packages n = 0, 1, ...
 */
public class SoundLoader {

    /** Told when a download ends. */
    public interface Listener {
        void onFinished();

        void onCancelled();
    }

    /** Set once the catalogue is read. */
    public boolean enabled = false;
    public boolean cancelled = false;
    /**
     * Cleared by cancel; SoundFetcher checks it before replacing the stores, so a late cancel
     * still drops the download.
     */
    public boolean running = false;
    public Listener callback;
    public PackageEntry[] entries;
    public SoundFetcher fetcher;

    public SoundLoader(Listener callback) {
        this.callback = callback;
    }

    /** Reads the package catalogue from the server into entries; false when it can't be read. */
    public boolean loadEntries() {
        HttpConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpConnection) Connector.open(Settings.server + "packages");
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                return false;
            }
            in = connection.openInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // Copies until read returns -1 at the end of the stream (0 would end the loop too).
            while ((n = in.read(buffer)) > 0) {
                data.write(buffer, 0, n);
            }
            String text = new String(data.toByteArray(), "UTF-8");
            Hashtable table = new Hashtable();
            int start = 0;
            // Splits on \n; trim removes a trailing \r and spaces. Lines without '=' or starting
            // with it are skipped, and a later duplicate key wins.
            while (start < text.length()) {
                int end = text.indexOf('\n', start);
                if (end < 0) {
                    end = text.length();
                }
                String line = text.substring(start, end).trim();
                int eq = line.indexOf('=');
                if (eq > 0) {
                    table.put(line.substring(0, eq), line.substring(eq + 1));
                }
                start = end + 1;
            }
            int count = 0;
            // Packages count from 0 up to the first missing pkg key, so a gap hides the rest: pk.0
            // and pk.2 give one entry.
            while (table.get("pk." + count + ".pkg") != null) {
                count++;
            }
            entries = new PackageEntry[count];
            for (int i = 0; i < count; i++) {
                entries[i] = new PackageEntry(i, table);
            }
            // Set only on success; a failed read leaves entries and enabled as they were.
            enabled = true;
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            RequestQueue.close(in, connection);
        }
    }

    /** Starts the download of the package with that id. */
    public LoadThread start(int id) {
        // Set before the thread starts, so the fetch sees it true from the beginning.
        running = true;
        LoadThread thread = new LoadThread(this, id);
        thread.start();
        return thread;
    }

    /** Stops the download: before it starts, the callback hears onCancelled. */
    public void cancel() {
        cancelled = true;
        running = false;
    }
}
