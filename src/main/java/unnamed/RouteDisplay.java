package unnamed;

/**
 * Handler 402: the route view of the route request handler. It holds the traffic list and the map
 * view and opens the route dialogs; the route itself is shown by the guidance screen (session 400).
 */
public class RouteDisplay extends ScreenBase2 {

    /** The traffic list of the route (screen 405). */
    public TrafficInfoItem traffic;

    /** The guidance thread that draws the map. */
    public RouteThread mapView;

    /** Set for a silent request (type 7): the reply shows nothing. */
    public boolean silent;

    public RouteDisplay(int index, Game owner) {
        super(index, owner);
        this.traffic = new TrafficInfoItem(405, owner);
    }

    public void setListener(RouteRequestHandler listener) {
        this.mapView = listener.routeSettings;
    }

    /**
     * Start, the route type (setType), the tolls switch (setAvoidTolls) and an incident's route
     * (showRoute) change nothing the guidance screen shows, so nothing of them is kept.
     */
    public void start() {
    }

    /** The route stops or is replaced: its incidents (the list and the banner) go with it. */
    public void stop() {
        traffic.reset();
    }

    public void reset() {
        this.silent = false;
    }

    public void setType(byte type) {
    }

    /**
     * The route for the last request has arrived.
     */
    public void notifyDone() {
        owner.setBusy(false);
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
        return nextPoi(Integer.MAX_VALUE) != null;
    }

    /** Action 2: the map is drawn around the current position again. */
    public void recenter() {
        mapView.recenter();
    }

    /** Opens the session the registry builds for the id (the guidance screen's dialogs). */
    public void showDialog(int id) {
        owner.showScreen(id);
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

    public void show() {
    }

    public void hide() {
    }
    /**
     * Shows the point of interest next ahead of the current position on the map, as the
     * instructions list does (DataApp.postOnMap).
     */
    public void selectNextPoi() {
        Instruction poi = nextPoi(((NavigationHost) owner).routeState.snapshot.angle);
        if (poi != null) {
            DataApp app = (DataApp) owner.getScreen(206);
            app.currentInstruction = poi;
            app.postOnMap();
        }
    }

    /**
     * The point of interest nearest ahead of the place left map units before the route's end (as
     * the snapshot's angle measures it): of those at a map reference "x,y", the one MapPainter
     * matches nearest below left to the end (as Controller504, while there is a route). Null when
     * there is none.
     */
    private Instruction nextPoi(int left) {
        RouteState state = ((NavigationHost) owner).routeState;
        RouteData route = (RouteData) state.replies;
        MapPainter matcher = new MapPainter();
        matcher.attach(route);
        PositionFix point = new PositionFix();
        point.status = 1;
        Snapshot at = new Snapshot();
        Instruction next = null;
        int nextLeft = -1;
        for (int i = 0; state.phase >= 2 && i < route.steps.length; i++) {
            Instruction[] instructions = route.steps[i].instructions;
            for (int j = 0; j < instructions.length; j++) {
                String place = instructions[j].mapData;
                int comma = (place == null) ? -1 : place.indexOf(',');
                if (instructions[j].poiName == null || instructions[j].poiName.length() == 0 || comma < 0) {
                    continue;
                }
                point.x = Integer.parseInt(place.substring(0, comma));
                point.y = Integer.parseInt(place.substring(comma + 1));
                matcher.refresh(point, at);
                if (at.angle < left && at.angle > nextLeft) {
                    next = instructions[j];
                    nextLeft = at.angle;
                }
            }
        }
        return next;
    }
}
