package unnamed;

import java.util.Hashtable;

/**
 * Handler 404, owner of the record list (RecordListScreen): the record just added or changed,
 * flags telling the list what changed, the images and the player.
 */
public class RecordApp extends Handler {

    /** What changed since the list last looked: 1 clear, 2 append, 4 insert, 8 update the first. */
    public int flags;

    public boolean listRebuilt;

    public boolean lastAdded;

    /**
     * This is the record the list takes on the next append, insert or update (flags 2, 4 and 8).
     */
    public RecordEntry currentRecord;

    /** The resource context the built-in icons come from (an AppContext). */
    public Object context;

    /** Loaded icons by id. */
    public Hashtable images = new Hashtable();

    /**
     * Subclasses may replace the player to give the list's keys their own meaning; RouteDisplay
     * does.
     */
    public Player player = new Player();

    public RecordApp(int index, Game owner) {
        super(index, owner);
        this.context = AppContext.getInstance();
    }

    public void refresh() {
    }

    /**
     * Plays the records' track.
     */
    public static class Player {
        /**
         * The track and its progress are created with the player, so track.progress can be reached
         * without checks.
         */
        public Track track = new Track();

        public void play(int position) {
        }

        public void skipBackward(int index) {
        }

        public void skipForward(int index) {
        }
    }

    public static class Track {
        public Progress progress = new Progress();
    }

    public static class Progress {
        public int playedTime;

        public int getPlayedTime() {
            return this.playedTime;
        }
    }
}
