/*
 * Declares abstract operations only, with no state or logic of its own: integer-keyed options,
 * tables and entries, size, paging and scroll queries, byte-array read, write, copy and search
 * calls, TrafficEvent record add and remove, renderer registration and route start values.
 * Implementations supply all behaviour, including any call order or bounds checks.
 */
package unnamed;

/**
 * Configuration access interface.
 * 
 */
public interface ConfigAccess {

    void setOption(int option, boolean enabled);

    /**
     * Fills the caller's array and returns an int; what the count or status means is up to the
     * implementation.
     */
    int fillBuffer(int index, byte[] buffer);

    int addEntry(int table, LookupResult entry);

    int removeEntry(int table, LookupResult entry);

    void setSelection(LookupResult entry);

    char[] getStringChars(int id);

    int getEntryIndex(int table, ScanResult entry);

    int getEntryValue(int table, ValueEntry value);

    void setEnabled(boolean enabled);

    int getWidth();

    int getHeight();

    int getColumnCount();

    int getRowCount();

    int getPageSize();

    int getScrollOffset();

    int[] getTableIds();

    boolean isSupported(int feature);

    int[] getOptionIds();

    boolean hasPendingChanges();

    boolean isLoaded();

    void setLoaded(boolean loaded);

    boolean isLocked();

    int getLevel();

    int getIndexOf(int resource);

    void setMode(int mode);

    void setLimit(int limit);

    void setTimeout(int timeout);

    /**
     * The three byte-array calls take the same (array, offset, count) shape; nothing here bounds
     * offset or count.
     */
    void writeData(byte[] data, int offset, int count);

    void readData(byte[] src, int offset, int count);

    void copyData(byte[] src, int offset, int count);

    int findOffset(byte[] src, int value);

    /**
     * addRecord and removeRecord report their outcome as a boolean, with success defined by the
     * implementation.
     */
    boolean addRecord(TrafficEvent dst, int src);

    boolean removeRecord(TrafficEvent dst, int ref);

    long getTimestamp();

    boolean acceptsItem(ListItem item, int id);

    ListItem[] getItemRange(int start, int end);

    Renderer getRenderer();

    int indexOfRenderer(Renderer renderer);

    int addRenderer(Renderer renderer);

    byte getByteAt(int index);

    byte getStatusByte(int id);

    byte[] getBytes(int id);

    /**
     * Signed id of the map element where the route starts; the sign gives the direction.
     */
    int getAngle();

    /**
     * Heading at the start of the route.
     */
    int getHeading();

}
