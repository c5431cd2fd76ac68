package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One planned instruction of an InstructionBuffer: what to do (kind) and the stretch of route
 * where it is due.
 */
public final class InstructionEntry
{
    /** 1 image, 2 voice, 4 label, 8 sign, 32 arrival, 64 image from the map data. */
    public int kind;
    public boolean active;
    /** Set when a rival voice entry defers this one to a later tick. */
    public boolean skip;
    /** Route position window: due while the position is between latest and earliest. */
    public int earliest;
    public int latest;
    /** Cost parts; scale and slope of -1 mean "none". */
    public int baseCost;
    public int offsetCost;
    public int scale;
    public int slope;
    public int group;
    public int priority;
    /** Voice tokens (count of them are used). */
    public int[] rawBytes;
    public int count;
    public Image image;
    public String text;
    public int param;
    public int param2;
    /** Map record and segment of a kind 64 image. */
    public int lookupId;
    public int lookupIndex;

    public InstructionEntry()
    {
        // There is room for at most 16 voice tokens, so count must stay at 16 or below.
        this.rawBytes = new int[16];
        this.clear();
    }

    public final void clear()
    {
        this.kind = 0;
        this.active = false;
        this.skip = false;
        // These extremes put any real position below earliest and above latest.
        this.earliest = Integer.MAX_VALUE;
        this.latest = Integer.MIN_VALUE;
        this.baseCost = 0;
        this.offsetCost = 0;
        this.scale = -1;
        this.slope = -1;
        this.group = 0;
        this.priority = 0;
        // Only count is reset. The tokens in rawBytes keep their old values and are read only up
        // to count.
        this.count = 0;
        this.image = null;
        this.text = null;
        // After clear, both params are -1, not 0.
        this.param = -1;
        this.param2 = -1;
        this.lookupId = 0;
        this.lookupIndex = 0;
    }
}
