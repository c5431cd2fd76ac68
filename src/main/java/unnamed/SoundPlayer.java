package unnamed;

/**
 * Plans the instructions (voice, signs, labels, arrival) for the stretch of route ahead of a
 * snapshot. A stretch runs from the snapshot's element to the next turn or to the end of the
 * route; positions are distances to the end of the route (Snapshot.distanceLeft), so startTime is
 * where the stretch ends (the turn) and endTime where it begins.
 * <p>
 * A stretch plans: its label (kind 4: the road after the turn), its sign (kind 8: the maneuver
 * that leads onto it, which the guidance shows from the planned next stretch), the early and the
 * turn announcement (kind 2, RouteLabels.encodeSign). The last stretch announces the destination
 * and ends in the arrival (kind 32) within Settings.destinationRadius of the end.
 */
public class SoundPlayer implements ActionHandler
{
    /** Sign codes: the maneuver icons /i/maneuver/D&lt;code&gt;.png. */
    static final int SIGN_STRAIGHT = 11;
    static final int SIGN_LEFT = 12;
    static final int SIGN_RIGHT = 13;
    static final int SIGN_ARRIVAL = 14;

    /** Distances before the turn of the early and the turn announcement, the earliest early one. */
    static final int EARLY = 500;
    /**
     * A turn at position 2000 gives an early announcement playable from 2800 down to 2060 and best
     * at 2500, and a turn announcement down to 2000 and best at 2060.
     */
    static final int EARLIEST = 800;
    static final int TURN = 60;

    private ConfigAccess mapData;
    private final ScanResult scan = new ScanResult();
    private final LookupResult lookup = new LookupResult();
    private final LookupResult next = new LookupResult();

    /**
     * True when the planned buffer still covers the snapshot's position.
     */
    public boolean canHandle(final Snapshot snapshot, final InstructionBuffer actions)
    {
        // Only the first indexCount indices count; older ones past it are ignored.
        for (int i = 0; i < actions.indexCount; i++)
        {
            if (actions.indices[i] == snapshot.elementId)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Plans into actions (with model as the current plan); 1 when a plan was made, -3 when the
     * snapshot's element is not on the route. Asked for the element the current plan already
     * covers (the step after the last stretch), it plans the arrival's sign alone.
     */
    public int resolve(final Snapshot snapshot, final InstructionBuffer model, final InstructionBuffer actions, final boolean hasFocus, final boolean dispatched, final int state)
    {
        // Cleared first, so a -3 result leaves actions empty.
        actions.clear();
        final int[] ids = this.mapData.getTableIds();
        // Searched from the end, so an element that occurs twice on the route matches at its last
        // place.
        int k = (ids == null) ? -1 : ids.length - 1;
        while (k >= 0 && ids[k] != snapshot.elementId)
        {
            k--;
        }
        // This lookup also fills scan for the last element, which total is taken from next; keep
        // this order.
        if (k < 0 || this.mapData.getEntryIndex(ids[ids.length - 1], this.scan) != 1)
        {
            return -3;
        }
        if (this.canHandle(snapshot, model))
        {
            // MAX_VALUE to MIN_VALUE makes the sign valid at every position.
            add(actions, 8, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE).param = SIGN_ARRIVAL;
            return 1;
        }
        // The route length: the last element's distance plus its own length, e.g. 900 + 100 =
        // 1000.
        final int total = this.scan.distance + this.scan.length;
        // The stretch: its elements up to the first one that ends in a turn or the route.
        int sign = (k == 0) ? SIGN_STRAIGHT : this.turn(ids[k - 1], ids[k]);
        int turn = SIGN_STRAIGHT;
        int j = k;
        while (true)
        {
            actions.indices[actions.indexCount++] = ids[j];
            // turn is only computed while a next element exists. The stretch also ends when the
            // index array is full, with turn then still straight.
            if (j + 1 == ids.length || (turn = this.turn(ids[j], ids[j + 1])) != SIGN_STRAIGHT || actions.indexCount == actions.indices.length)
            {
                break;
            }
            j++;
        }
        this.mapData.getEntryIndex(ids[k], this.scan);
        // Where the stretch begins, e.g. total 1000 and a first element 200 along gives 800.
        actions.endTime = total - this.scan.distance;
        this.mapData.getEntryIndex(ids[j], this.scan);
        // Where the stretch's last element ends: the turn, or the route's end.
        actions.startTime = total - this.scan.distance - this.scan.length;
        // turn() overwrites lookup, so this fill has to come after the stretch loop; selectRoute
        // below reads the road from it.
        this.mapData.removeEntry(ids[j], this.lookup);
        add(actions, 8, Integer.MAX_VALUE, Integer.MIN_VALUE, actions.endTime).param = sign;
        if (j + 1 < ids.length)
        {
            // A turn: the next road's label, then the early and the turn announcement.
            this.mapData.removeEntry(ids[j + 1], this.next);
            final RouteSegment to = RouteLabels.selectRoute(this.next);
            add(actions, 4, Integer.MAX_VALUE, Integer.MIN_VALUE, actions.endTime).text = RouteLabels.formatRouteLabel(to, null, null);
            final int direction = (turn == SIGN_LEFT) ? 14 : 15;
            InstructionEntry entry = add(actions, 2, actions.startTime + EARLIEST, actions.startTime + TURN, actions.startTime + EARLY);
            entry.priority = 1;
            RouteLabels.encodeSign(1, 1, direction, 0, false, entry, to, 0, RouteLabels.selectRoute(this.lookup), to, Settings.defaultMode, false);
            entry = add(actions, 2, Integer.MAX_VALUE, actions.startTime, actions.startTime + TURN);
            entry.priority = 2;
            RouteLabels.encodeSign(1, 2, direction, 0, false, entry, to, 0, RouteLabels.selectRoute(this.lookup), to, Settings.defaultMode, false);
        }
        else
        {
            // The destination: announced early and on arrival, which ends the route.
            final int near = Settings.destinationRadius;
            // Here j is the last element, so startTime is 0 and the windows are distances to the
            // end: early from 800 down to the radius, best at 500.
            InstructionEntry entry = add(actions, 2, actions.startTime + EARLIEST, near, actions.startTime + EARLY);
            entry.priority = 1;
            RouteLabels.encodeSign(5, 1, 0, 0, false, entry, null, 0, null, null, Settings.defaultMode, false);
            // With a radius of 30, the arrival announcement plays from 90 onward and is best at
            // 30.
            entry = add(actions, 2, near + TURN, Integer.MIN_VALUE, near);
            entry.priority = 2;
            RouteLabels.encodeSign(5, 2, 0, 0, false, entry, null, 0, null, null, Settings.defaultMode, false);
            add(actions, 4, Integer.MAX_VALUE, Integer.MIN_VALUE, near).text = StringTable.getString(592);
            // The arrival is active from the radius until the end of the route.
            add(actions, 32, Integer.MAX_VALUE, Integer.MIN_VALUE, near);
        }
        return 1;
    }

    /** The next free entry of the buffer, active, of the given kind, window and cost. */
    private static InstructionEntry add(final InstructionBuffer buffer, final int kind, final int earliest, final int latest, final int cost)
    {
        // No bounds check: the buffer must hold all entries of one plan, at most five (sign,
        // label, two announcements, arrival).
        final InstructionEntry entry = buffer.entries[buffer.size++];
        // Cleared before the fields are set, so nothing from an earlier plan carries over.
        entry.clear();
        entry.kind = kind;
        entry.active = true;
        entry.group = 1;
        entry.earliest = earliest;
        entry.latest = latest;
        entry.baseCost = cost;
        return entry;
    }

    /** The maneuver from one element onto the next: SIGN_LEFT, SIGN_RIGHT or SIGN_STRAIGHT. */
    int turn(final int from, final int to)
    {
        // The bearing in comes from the from element's last two points, the bearing out from the
        // to element's first two, so each element needs at least two points.
        this.mapData.addEntry(from, this.lookup);
        final int n = this.lookup.count;
        final int in = GeoMath.bearing(this.lookup.xs[n - 2], this.lookup.ys[n - 2], this.lookup.xs[n - 1], this.lookup.ys[n - 1]);
        this.mapData.addEntry(to, this.lookup);
        final int out = GeoMath.bearing(this.lookup.xs[0], this.lookup.ys[0], this.lookup.xs[1], this.lookup.ys[1]);
        final int change = GeoMath.clockwiseDiff(in, out);
        // A change of 30 to 180 is a right turn, above 180 up to 330 a left one, the rest
        // straight: 90 is right, 270 left, 10 or 350 straight.
        if (change >= 30 && change <= 180)
        {
            return SIGN_RIGHT;
        }
        return (change > 180 && change <= 330) ? SIGN_LEFT : SIGN_STRAIGHT;
    }

    /** The route to plan on; the sound sink is the host's, which the guidance plays through. */
    public void onResult(final ConfigAccess config, final boolean success, final String resolvedValue)
    {
        // Only the config is kept; success and resolvedValue are not looked at. resolve needs this
        // set before it runs.
        this.mapData = config;
    }

    /** The sound switch: the host (writeBuffer) asks Settings.soundOn itself before it plays. */
    public void onEvent(final int eventId)
    {
    }
}
