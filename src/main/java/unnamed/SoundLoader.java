package unnamed;

/**
 * Downloads voice packages (the package catalogue is in entries); LoadThread does one download.
 */
public class SoundLoader {

    /** Told when a download ends. */
    public interface Listener {
        void onFinished();

        void onCancelled();
    }

    public boolean enabled = false;
    public boolean cancelled = false;
    public boolean running = false;
    public Listener callback;
    public PackageEntry[] entries;
    public SoundFetcher fetcher;
}
