package unnamed;

/**
 * The instructions planned for one stretch of the route.
 */
public final class InstructionBuffer
{
    public static final int CAPACITY = 32;

    public InstructionEntry[] entries;
    /** Entries in use. */
    public int size;
    /** Map element indices the stretch covers, indexCount of them. */
    public int[] indices;
    public int indexCount;
    /** Route positions where the stretch starts and ends. */
    public int startTime;
    public int endTime;
    public int anchorIndex;
    /** True when the stretch reaches the end of the route. */
    public boolean finished;

    public InstructionBuffer()
    {
        // All entries and indices are allocated once. size and indexCount count how many are in
        // use, and neither can go above CAPACITY.
        this.entries = new InstructionEntry[CAPACITY];
        for (int i = 0; i < CAPACITY; i++)
        {
            this.entries[i] = new InstructionEntry();
        }
        this.indices = new int[CAPACITY];
        this.clear();
    }

    public final void clear()
    {
        this.size = 0;
        this.indexCount = 0;
        this.startTime = 0;
        this.endTime = 0;
        // After clear, anchorIndex is -1 rather than 0, so it cannot be mistaken for the first
        // index.
        this.anchorIndex = -1;
        this.finished = false;
    }
}
