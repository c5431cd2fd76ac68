package unnamed;

/**
 * Fetches one voice package (pkg at rate) for a SoundLoader. The transfer belongs to the
 * voice-package job; until then a fetch ends at once without success.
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
        synchronized (this) {
            finished = true;
            notifyAll();
        }
    }

    /** Waits until the fetch ends, at most ms milliseconds. */
    public synchronized void awaitFinished(int ms) {
        if (!finished) {
            try {
                wait(ms);
            } catch (InterruptedException e) {
            }
        }
    }

    public synchronized boolean succeeded() {
        return finished && success;
    }
}
