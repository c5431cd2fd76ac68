package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.rms.RecordStoreException;

/**
 * Fetches one voice package (pkg at rate) for a SoundLoader from the server at
 * Settings.server + "packages/" + pkg + "?rate=" + rate. The package is int16 n, then n prompts
 * (int32 length, the audio). Unless the loader stopped meanwhile, it replaces the RMS store
 * "sounds": records 1-3 empty, prompt i in record i+4; the "timing" store is dropped so that the
 * prompt lengths are measured again, and the SoundManager in use is reloaded.
 */
public class SoundFetcher extends Thread {
    private final SoundLoader owner;
    private final String pkg;
    private final String rate;
    private boolean finished = false;
    private boolean success = false;

    public SoundFetcher(SoundLoader owner, String pkg, String rate) {
        this.owner = owner;
        this.pkg = pkg;
        this.rate = rate;
    }

    public void run() {
        boolean stored = false;
        HttpConnection connection = null;
        DataInputStream in = null;
        try {
            connection = (HttpConnection) Connector.open(Settings.server + "packages/" + pkg + "?rate=" + rate);
            if (connection.getResponseCode() == HttpConnection.HTTP_OK) {
                in = connection.openDataInputStream();
                // Prompt i is read in order and ends up in record i+4, after the three empty
                // records that store writes.
                byte[][] prompts = new byte[in.readShort()][];
                for (int i = 0; i < prompts.length; i++) {
                    prompts[i] = new byte[in.readInt()];
                    in.readFully(prompts[i]);
                }
                // A cancel during the download drops the data, and the stores are left as they
                // were.
                if (owner.running) {
                    store(prompts);
                    stored = true;
                }
            }
        } catch (IOException e) {
        } catch (RecordStoreException e) {
        } finally {
            RequestQueue.close(in, connection);
        }
        // finished and success are set together under the lock, so succeeded() never sees half of
        // the pair; notifyAll wakes awaitFinished.
        synchronized (this) {
            success = stored;
            finished = true;
            notifyAll();
        }
    }

    private static void store(byte[][] prompts) throws RecordStoreException {
        SoundManager sounds = AppContext.getInstance().soundManager;
        // The open store is closed first so that it can be deleted below.
        if (sounds != null && sounds.store != null) {
            sounds.closeStore();
        }
        String[] names = {"sounds", "timing"};
        // Dropping "timing" makes the prompt lengths be measured again for the new audio.
        for (int i = 0; i < names.length; i++) {
            if (RecordStores.exists(names[i])) {
                javax.microedition.rms.RecordStore.deleteRecordStore(names[i]);
            }
        }
        RecordStore store = new RecordStores().open("sounds", true);
        try {
            // The three empty records take ids 1 to 3, so the first prompt lands in record 4.
            for (int i = 0; i < 3; i++) {
                store.addRecord(null, 0, 0);
            }
            for (int i = 0; i < prompts.length; i++) {
                store.addRecord(prompts[i], 0, prompts[i].length);
            }
        } finally {
            // Closed even when an add fails; the exception then propagates and the partly written
            // store stays.
            store.close();
        }
        if (sounds != null) {
            // Reloaded only after the new store is closed.
            sounds.load();
        }
    }

    /** Waits until the fetch ends, at most ms milliseconds. */
    public synchronized void awaitFinished(int ms) {
        // finished is checked under the same lock run() sets it under, so an end before the wait
        // is not missed; ms 0 waits without limit, as Object.wait(0) does.
        if (!finished) {
            try {
                wait(ms);
            } catch (InterruptedException e) {
            }
        }
    }

    public synchronized boolean succeeded() {
        // False while the fetch is still running, whatever the outcome will be.
        return finished && success;
    }
}
