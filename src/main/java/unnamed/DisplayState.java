package unnamed;

import javax.microedition.lcdui.Image;

/**
 * What the guidance screen shows about the next instruction. RouteThread fills a private copy
 * each tick and copies it into RouteState.displayState; the guidance screen reads that one and
 * clears each bit of {@link #flags} once it has taken over the matching change.
 */
public final class DisplayState
{
    /** Change bits: 2 labels, 4 city, 8 bearing, 0x80 remaining, 0x100 heading, 0x200 altitude, 0x400 subtitle (the message), 0x1000 turn icon. */
    public int flags;
    /** Display kind: 0 guidance, 1 and 2 off the road (with a direction), 3 a message, 4 no instruction. */
    public byte kind;
    public String title;
    public String subtitle;
    public String text;
    public String cityName;
    public Image turnIcon;
    public int limit;
    public int signCode;
    public int distance;
    public int speed;
    public int bearing;
    public int remaining;
    public int altitude;
    public int ratio;
    public int heading;
    public int lane;
    public int laneInfo;
    public int extra;
    public int level;
    public int rangeStart;
    public int rangeEnd;
    public boolean hidden;
    public boolean alertPending;

    /**
     * Starts from reset, so limit, sign, distance, speed and range begin at -1 rather than Java's
     * 0.
     */
    public DisplayState()
    {
        this.reset();
    }

    /**
     * Back to the state before any instruction was shown.
     */
    public final void reset()
    {
        this.flags = 0;
        this.kind = 0;
        this.title = null;
        this.subtitle = null;
        this.text = null;
        this.cityName = null;
        this.turnIcon = null;
        this.limit = -1;
        this.signCode = -1;
        this.distance = -1;
        this.speed = -1;
        this.bearing = 0;
        this.remaining = 0;
        this.altitude = 0;
        this.ratio = 0;
        this.heading = 0;
        this.lane = 0;
        this.laneInfo = 0;
        this.extra = 0;
        this.level = 0;
        this.rangeStart = -1;
        this.rangeEnd = -1;
        this.hidden = false;
        this.alertPending = false;
    }

    /**
     * Starts a new tick: no changes recorded, no sign chosen, nothing hidden or pending.
     */
    public final void clear()
    {
        // Unlike reset, this keeps the title, text, distance and other values from the last tick.
        // Only the change bits, the sign and the two booleans start over, so a value that did not
        // change need not be set again.
        this.flags = 0;
        this.signCode = -1;
        this.hidden = false;
        this.alertPending = false;
    }

    public final void setTitle(final String title)
    {
        this.title = title;
        // ORed in, not assigned, so several changes can wait in one tick until the screen clears
        // each bit.
        this.flags |= 2;
    }

    public final void setSubtitle(final String subtitle)
    {
        this.subtitle = subtitle;
        this.flags |= 0x400;
    }

    public final void setText(final String text)
    {
        // Sets no change bit, unlike setTitle and setSubtitle; the same holds for range, type,
        // limit, speed, distance and sign.
        this.text = text;
    }

    public final void setImage(final Image image)
    {
        this.turnIcon = image;
        this.flags |= 0x1000;
    }

    public final void setRange(final int start, final int end)
    {
        this.rangeStart = start;
        this.rangeEnd = end;
    }

    public final void setType(final byte kind)
    {
        this.kind = kind;
    }

    public final void setLimit(final int limit)
    {
        this.limit = limit;
    }

    public final void setSpeed(final int speed)
    {
        this.speed = speed;
    }

    public final void setDistance(final int distance)
    {
        this.distance = distance;
    }

    public final void setAngle(final int angle)
    {
        // Stored as heading, not bearing, and marked with the heading bit 0x100.
        this.heading = angle;
        this.flags |= 0x100;
    }

    public final void setSignCode(final int signCode)
    {
        this.signCode = signCode;
    }

    /**
     * The sign (its maneuver icon id), or -1 to keep the icon shown.
     */
    public final int getSignCode()
    {
        // -1 after every clear, so a tick that sets no sign keeps the icon.
        return this.signCode;
    }

    /**
     * The street label: the current road name.
     */
    public final String getLabel()
    {
        return this.title;
    }

    /**
     * Distance to the next instruction (drives the segmented distance bar).
     */
    public final int getPosition()
    {
        // -1 until a distance is set.
        return this.distance;
    }
}
