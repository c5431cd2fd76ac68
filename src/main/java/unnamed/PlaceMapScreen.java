package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A place on the map (NavigationHost.show): the map view as guidance draws it (MapCanvas, with the
 * route when there is one) centred on the place, under the place's text, with its details at the
 * view's foot. Back returns to the screen the caller names, else to the one below.
 */
public final class PlaceMapScreen extends ScreenBase {

    private final MapCanvas map = new MapCanvas(false);
    private final Snapshot centre = new Snapshot();
    /** The id of the screen Back returns to; -1 for the one below. */
    private int returnTo;

    /** A place screen's id (the registry keeps 300 to 302 for the place handler). */
    public PlaceMapScreen(RouteState route, MapEventListener listener) {
        // The id is fixed at 301, whatever screen opened the map.
        super(301, null);
        map.attach(route.mapData, listener);
    }

    public void initLayout() {
        addSoftCommand(6);
    }

    /** Renders the view centred on place, under title, with label (or none) at its foot. */
    public void show(PositionFix place, String title, String label, int returnTo) {
        setTitle(title, -1);
        this.returnTo = returnTo;
        map.setLabel(label);
        map.setMap(ScreenMetrics.width, viewHeight(), AppConstants.defaultFont, title);
        // minX and minY serve as the point the view is moved to.
        centre.minX = place.x;
        centre.minY = place.y;
        map.moveTo(centre, false, true);
    }

    /**
     * Recomputed from the current title on every call, so a taller title leaves less room for the
     * map.
     */
    private int viewHeight() {
        return ScreenMetrics.height - Command.titleHeight(title) - Command.softBarHeight();
    }

    protected void paint(Graphics g) {
        beginPaint(g);
        map.paint(g, displayWidth, viewHeight());
        paintFooter(g, viewHeight());
    }

    protected void onBack() {
        // A negative returnTo, or a popTo that fails, falls back to going back one screen.
        if (returnTo < 0 || !manager.stack.popTo(returnTo, true)) {
            manager.goBack(1);
        }
    }
}
