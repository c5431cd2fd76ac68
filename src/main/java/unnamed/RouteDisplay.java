package unnamed;

import java.util.Vector;

/**
 * Handler 402: the route view of the route request handler. It holds the traffic list and the map
 * view and opens the route dialogs; the route itself is shown by the guidance screen (session 400).
 * It is the host of the record list (session 404), which lists the route's instructions.
 */
public class RouteDisplay extends RecordApp {

    /** The traffic list of the route (screen 405). */
    public TrafficInfoItem traffic;

    /** The guidance thread that draws the map. */
    public RouteThread mapView;

    /** Set for a silent request (type 7): the reply shows nothing. */
    public boolean silent;

    /** When the route for the last request came (notifyDone). */
    private long received;

    public RouteDisplay(int index, Game owner) {
        super(index, owner);
        this.traffic = new TrafficInfoItem(405, owner);
        // This replaces RecordApp's player, so the list's keys move between instructions rather
        // than through a track.
        this.player = new Player() {
            /** Left and right go to the instruction before and after the selected one. */
            public void skipBackward(int index) {
                select(index - 1);
            }

            public void skipForward(int index) {
                select(index + 1);
            }

            /** Fire shows the selected instruction in full (the text view). */
            public void play(int position) {
                // The selected item is null on an empty list, and then fire does nothing.
                FormItem item = list().getSelectedItem();
                if (item != null) {
                    RouteDisplay.this.owner.showText(StringTable.getString(441), item.getText(), 0, 0);
                }
            }
        };
    }

    public void setListener(RouteRequestHandler listener) {
        // Only the handler's guidance thread is kept.
        this.mapView = listener.guidance;
    }

    /**
     * Start, the route type (setType), the tolls switch (setAvoidTolls) and an incident's route
     * (showRoute) change nothing the guidance screen shows, so nothing of them is kept.
     */
    public void start() {
    }

    /**
     * The route's request state is cleared (a new request, its route's arrival, guidance taking
     * the route up). Its incidents stay: the next route's incidents replace them, unless no
     * incidents come with it (road updates off), and then they go.
     */
    public void stop() {
        if (!Settings.roadUpdates || Settings.trafficDisabled) {
            traffic.reset();
        }
    }

    /** The route is stopped or requested again: its incidents (the list and the banner) go. */
    public void reset() {
        this.silent = false;
        traffic.reset();
    }

    public void setType(byte type) {
    }

    /**
     * The route for the last request has arrived. A place entered by its codes, which only the
     * server places, is now where the route starts or ends. A detour asked for without a prompt
     * (key 0: replaceRequest stopped) has arrived too, so routes are asked for again.
     */
    public void notifyDone() {
        // driven() compares alertTime with this, so an arrival on an earlier route does not count
        // as arriving on this one.
        received = System.currentTimeMillis();
        owner.registry.dataHandler.routeStopped = false;
        RouteState state = ((NavigationHost) owner).routeState;
        RouteData route = (RouteData) state.mapData;
        int[] ids = route.getTableIds();
        LookupResult path = new LookupResult();
        // addEntry returns 0 for an unknown id, so a route that failed to read moves no place.
        if (ids != null && ids.length > 0 && route.addEntry(ids[0], path) > 0) {
            place(state.origin, path, 0);
            // path is reused; after this fill, only the last element's points are read.
            route.addEntry(ids[ids.length - 1], path);
            place(state.destination, path, path.count - 1);
        }
        // The busy state is cleared whether or not the route had elements.
        owner.setBusy(false);
    }

    /** A place entered by its codes takes point i of the path (a fix: status 1). */
    private static void place(PositionFix place, LookupResult path, int i) {
        // Only places entered by codes are moved; a place with coordinates keeps them.
        if (place != null && place.codes != null) {
            place.x = path.xs[i];
            place.y = path.ys[i];
            place.status = 1;
        }
    }

    public void setAvoidTolls(boolean avoidTolls) {
    }

    /**
     * Shows the given route (a traffic incident's).
     */
    public void showRoute(Snapshot route) {
    }

    /** True when the route has points of interest (instructions with a poiName). */
    public boolean hasPois() {
        // MAX_VALUE admits a matched point at any distance, so this asks whether the route has any
        // point of interest at all.
        return nextPoi(Integer.MAX_VALUE) != null;
    }

    /** Action 2: the map is drawn around the current position again. */
    public void recenter() {
        mapView.recenter();
    }

    /**
     * Opens the guidance screen's dialogs: 403 the route instructions (session 206), 404 the record
     * list hosted here; 400 and 401, the guidance views with and without the map, take each
     * other's place; any other id the session the registry builds for it.
     */
    public void showDialog(int id) {
        if (id == 400 || id == 401) {
            // The current guidance view is popped first, so 400 and 401 replace each other rather
            // than stacking.
            owner.stack.pop(1);
        }
        // Only the record list (404) gets this handler as its host; every other screen gets null.
        owner.showScreen(id == 403 ? 206 : id, id == 404 ? this : null);
    }

    /** The guidance screen's Menu (command 13): the main menu, while guidance goes on. */
    public void openMenu() {
        owner.showScreen(101);
    }

    public void screenShown(int screenId) {
    }

    public void screenHidden(int screenId) {
    }

    /**
     * Fills event with the next traffic event on the route ahead of the position; false if none.
     */
    public boolean findEvent(TrafficEvent event, int position) {
        return false;
    }

    /**
     * Shows the road with the given map index as the current one.
     */
    public void setRoad(int index) {
    }

    /** The record list is shown while guidance moves on: the passed instructions are marked. */
    public void show() {
        // The list marks records by playedTime, which here is the distance driven.
        player.track.progress.playedTime = driven();
        list().markPlayed();
    }

    private RecordListScreen list() {
        return (RecordListScreen) owner.registry.getSession(404, this);
    }

    private void select(int index) {
        RecordListScreen list = list();
        // Out-of-range indexes are ignored, so left on the first and right on the last do nothing.
        if (index >= 0 && index < list.formItems.size()) {
            list.setFocus((FormItem) list.formItems.elementAt(index), true);
        }
    }

    /**
     * How far along the route the car is: all of it once guidance has arrived (RouteState.alertTime)
     * since the route came; while it is guided (phase 4 on), as far as the car is; else 0.
     */
    private int driven() {
        RouteState state = ((NavigationHost) owner).routeState;
        // An alertTime later than the route's arrival means guidance arrived on this route, so all
        // of it counts as driven.
        if (state.alertTime > received) {
            return total();
        }
        // distanceLeft counts to the route's end. For example, a total of 430 with 100 left gives
        // 330 driven.
        return (state.phase >= 4) ? total() - state.snapshot.distanceLeft : 0;
    }

    private int total() {
        RouteData route = (RouteData) ((NavigationHost) owner).routeState.mapData;
        int[] ids = route.getTableIds();
        ScanResult scan = new ScanResult();
        // The route's length is the last element's start plus its length. For example, lengths
        // 100, 250 and 80 give 350 + 80 = 430.
        route.getEntryIndex(ids[ids.length - 1], scan);
        return scan.distance + scan.length;
    }

    /**
     * Fills the record list (applyHostChanges) with the route's instructions: each one's sign, its
     * text and where it starts along the route, which is the start of the route's element at its
     * map reference (the turn onto that element its sign), else the end of the route (the
     * arrival). The first is added, the others inserted after it from the last, so that they
     * show in route order; then the instructions are marked (markPlayed) as the car passed them.
     */
    public void refresh() {
        RecordListScreen list = list();
        RouteData route = (RouteData) ((NavigationHost) owner).routeState.mapData;
        int[] ids = route.getTableIds();
        SoundPlayer signs = new SoundPlayer();
        signs.onResult(route, true, null);
        ScanResult scan = new ScanResult();
        LookupResult path = new LookupResult();
        Vector entries = new Vector();
        int total = total();
        for (int i = 0; i < route.steps.length; i++) {
            for (int j = 0; j < route.steps[i].instructions.length; j++) {
                Instruction instruction = route.steps[i].instructions[j];
                RecordEntry entry = new RecordEntry();
                entry.text = instruction.text.toCharArray();
                // These defaults stand when no element starts at the instruction's reference: the
                // route's end, with the arrival sign.
                entry.timestamp = total;
                entry.iconId = SoundPlayer.SIGN_ARRIVAL;
                for (int k = 0; k < ids.length; k++) {
                    route.addEntry(ids[k], path);
                    // An instruction belongs to the element whose first point matches its "x,y"
                    // text, and the first match wins.
                    if (instruction.mapData.equals(path.xs[0] + "," + path.ys[0])) {
                        route.getEntryIndex(ids[k], scan);
                        entry.timestamp = scan.distance;
                        // The first element has no turn onto it; any other gets the sign of the
                        // turn from the element before.
                        entry.iconId = (k == 0) ? SoundPlayer.SIGN_STRAIGHT : signs.turn(ids[k - 1], ids[k]);
                        break;
                    }
                }
                // Icons are keyed by sign id, so instructions sharing a sign share one entry.
                images.put(new Integer(entry.iconId), ((NavigationHost) owner).getIcon(entry.iconId, null, true));
                entries.addElement(entry);
            }
        }
        // Flag 1 clears the list before the records are added again.
        flags = 1;
        list.applyHostChanges();
        int n = entries.size();
        for (int i = 0; i < n; i++) {
            // Record 0 is appended first, then records n-1 down to 1 are each inserted after it.
            // For example, n = 4 feeds 0, 3, 2, 1.
            currentRecord = (RecordEntry) entries.elementAt(i == 0 ? 0 : n - i);
            flags = (i == 0) ? 2 : 4;
            list.applyHostChanges();
        }
        // Each passed instruction is marked when the car is where it starts; then where it is now.
        int driven = driven();
        for (int i = 1; i < n; i++) {
            // Capping at the distance driven keeps the marking from running ahead of the car.
            player.track.progress.playedTime = Math.min(((RecordEntry) entries.elementAt(i)).timestamp, driven);
            list.markPlayed();
        }
        // markPlayed leaves the first record alone; it is marked by the same rule.
        if (n > 0) {
            ((RecordItem) list.formItems.elementAt(0)).setMarked(driven > 0
                    && driven >= ((RecordEntry) entries.elementAt(0)).timestamp - 15);
        }
    }

    public void hide() {
    }
    /**
     * Shows the point of interest next ahead of the current position on the map, as the
     * instructions list does (DataApp.postOnMap).
     */
    public void selectNextPoi() {
        Instruction poi = nextPoi(((NavigationHost) owner).routeState.snapshot.distanceLeft);
        if (poi != null) {
            // The point goes through the instructions screen, so the map shows it the same way as
            // from that list.
            DataApp app = (DataApp) owner.getScreen(206);
            app.currentInstruction = poi;
            app.postOnMap();
        }
    }

    /**
     * The points of interest of the route as it is now: its instructions with a poiName, in route
     * order (a route is there from its data, phase 2, until it is stopped, phase 0).
     */
    public static Vector pois(RouteState state) {
        Vector pois = new Vector();
        RouteData route = (RouteData) state.replies;
        // Below phase 2 there are none, even if steps of an earlier route remain.
        for (int i = 0; state.phase >= 2 && i < route.steps.length; i++) {
            Instruction[] instructions = route.steps[i].instructions;
            for (int j = 0; j < instructions.length; j++) {
                // An empty poiName counts as no point of interest.
                if (instructions[j].poiName != null && instructions[j].poiName.length() > 0) {
                    pois.addElement(instructions[j]);
                }
            }
        }
        return pois;
    }

    /**
     * The point of interest nearest ahead of the place left map units before the route's end (as
     * snapshot.distanceLeft measures it): of those at a map reference "x,y", the one MapPainter
     * matches nearest below left to the end. Null when there is none.
     */
    private Instruction nextPoi(int left) {
        RouteState state = ((NavigationHost) owner).routeState;
        MapPainter matcher = new MapPainter();
        matcher.attach((RouteData) state.replies);
        PositionFix point = new PositionFix();
        point.status = 1;
        Snapshot at = new Snapshot();
        Instruction next = null;
        // Starting at -1 lets a point matched at distance 0, the route's end, still be chosen.
        int nextLeft = -1;
        Vector pois = pois(state);
        for (int i = 0; i < pois.size(); i++) {
            Instruction poi = (Instruction) pois.elementAt(i);
            // A reference without a comma is skipped. One whose parts are not integers makes
            // parseInt throw NumberFormatException.
            int comma = (poi.mapData == null) ? -1 : poi.mapData.indexOf(',');
            if (comma < 0) {
                continue;
            }
            point.x = Integer.parseInt(poi.mapData.substring(0, comma));
            point.y = Integer.parseInt(poi.mapData.substring(comma + 1));
            matcher.refresh(point, at);
            // Below left means still ahead, and of those the largest distance left is the nearest.
            // For example, with left 500, points at 480 and 200 give 480.
            if (at.distanceLeft < left && at.distanceLeft > nextLeft) {
                next = poi;
                nextLeft = at.distanceLeft;
            }
        }
        return next;
    }
}
