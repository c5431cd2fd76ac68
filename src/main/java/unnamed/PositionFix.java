package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A place on the map: a route endpoint (id, kind, coordinates) or a position fix read from the
 * positioning engine (coordinates, time and status).
 */
public class PositionFix
{
    /** Place id; -1 when no place is set. */
    public int id;
    /** Place kind (11 and 12 carry their coordinates directly). */
    public byte kind;
    public int x;
    public int y;
    /** Time of the fix in ms. */
    public long timestamp;
    /** Remaining progress of the fix (shown as DisplayState.remaining). */
    public int remaining;
    /** Fix status: 1 valid, 2 off. */
    public int status;

    public PositionFix()
    {
        // A new place has id -1, zero coordinates, status 0 and a zero timestamp, so isReady reads
        // it as having no fix.
        this.id = -1;
    }

    /**
     * True when both name the same place: same id, and for places without an id the same point.
     */
    public boolean sameAs(final PositionFix other)
    {
        if (other == null)
        {
            return false;
        }
        if (other == this)
        {
            return true;
        }
        // Two distinct objects match only when id, kind, x and y all agree; name, codes and the
        // fix fields are ignored.
        return this.id == other.id && this.kind == other.kind && this.x == other.x && this.y == other.y;
    }

    /**
     * Copies the coordinates of another place.
     */
    public void set(final PositionFix other)
    {
        // Only the point is copied; id, kind, name, codes and the fix fields stay as they were.
        this.x = other.x;
        this.y = other.y;
    }

    /**
     * Takes a new fix from the positioning engine: this place is then where the fix is.
     */
    public void handle(final PositionFix fix)
    {
        this.x = fix.x;
        this.y = fix.y;
        // A non-zero timestamp is what makes NavigationHost.isReady treat the position as known.
        this.timestamp = fix.timestamp;
        this.status = fix.status;
    }

    /**
     * Clears the fix so it reads as "no fix".
     */
    public void reset()
    {
        // x, y and timestamp are kept, so isReady(false) stays true and only isReady(true) turns
        // false.
        this.status = 0;
        this.remaining = 0;
    }

    public Image getIcon(final boolean walking)
    {
        return null;
    }

    public String getDetails(final boolean full)
    {
        return null;
    }
    /** The place's name as entered (the address form), or null. */
    public String name;
    /** The dialling codes the address form entered the place with (the server places it), or null. */
    public String codes;
}
