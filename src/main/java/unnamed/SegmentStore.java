package unnamed;

/**
 * The map data store that route segments come from (RouteSegment.source): the raw bytes its
 * segments point into, their sign icons and their recorded audio.
 */
public class SegmentStore {
    /** Raw data; a segment's offset points at a 16-bit big-endian length and that many bytes. */
    public byte[] bytes;
    /** Sign icons of the store's segments, by sign id (RouteLabels). */
    public Icons icons = new Icons();
    /** Recorded audio of the store's segments, by data index (RouteThread). */
    public Dictionary dictionary = new Dictionary();

    /**
     * Marks the map element with the given index as reached by the guidance; the route's store
     * keeps nothing for it.
     */
    public void mark(int index) {
    }

    /** Icon table of a store. */
    public static class Icons {
        /** The icon for the given sign id, or null. */
        public javax.microedition.lcdui.Image getIcon(int id) {
            // Always null here, so callers must cope with a sign that has no icon.
            return null;
        }
    }

    /** Audio table of a store. */
    public static class Dictionary {
        /** The bytes stored under the given index, or null. */
        public byte[] read(int index) {
            // Always null here, so a segment without recorded audio must be tolerated.
            return null;
        }
    }
}
