package unnamed;

import java.util.Vector;

/**
 * The navigation application's host: a Game that also holds the route state, the request
 * queue and the guidance hooks the route thread calls.
 */
public class NavigationHost extends Game {

    public Device device;
    public RouteState routeState;
    public MapEventListener displayConfig;
    public TickListener tickListener;
    /** Sessions queued by the route thread, to be shown later. */
    public Vector eventQueue = new Vector();

    private RequestQueue requestQueue = new RequestQueue();
    private InputOverlay input = new InputOverlay();

    public NavigationHost() {
        super();
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public boolean isReady(boolean needFix) {
        return false;
    }

    public void setState(int state) {
    }

    public void setRouteState(int state) {
    }

    public int getScreenInfo() {
        return 0;
    }

    // ---- guidance (route thread) ----

    public String getSoundSink(boolean create) {
        return null;
    }

    /**
     * Spends up to ms on pending work; returns the time used.
     */
    public int trimDelay(int ms) {
        return 0;
    }

    public void setNavActive(boolean active) {
    }

    public boolean schedule(int id) {
        return false;
    }

    public boolean canStart(int id) {
        return false;
    }

    public void startFresh(int id) {
    }

    public void resetNavigation() {
    }

    public void refreshLabels() {
    }

    public void pollInput() {
    }

    public String takeMessage() {
        return null;
    }

    public void handleMessage(String message, RouteThread thread) {
    }

    public void sendEvent(int event) {
    }

    public boolean canPlay() {
        return false;
    }

    public void writeBuffer(int[] tokens, int count, int durationMs) {
    }

    // ---- place and map ----

    public void showInfo(Object info) {
    }

    public boolean checkLocation(boolean prompt) {
        return false;
    }

    public boolean checkLocationFix(boolean prompt) {
        return false;
    }

    public void clearMenus() {
    }

    public void startFlow(Object start) {
    }

    public void show(PositionFix location) {
    }

    public void show(PositionFix location, ScreenBase2 returnTo) {
    }

    public void show(PositionFix location, int returnTo) {
    }

    public void show(String details, String text, PositionFix location) {
    }

    public String formatAddress(boolean brief, int lines) {
        return "";
    }

    public javax.microedition.lcdui.Image getLocationIcon() {
        return null;
    }

    public String formatPosition(PositionFix position, boolean brief, int lines, int style) {
        return "";
    }

    /**
     * The text-entry overlay that key presses are passed to.
     */
    public InputOverlay getInput() {
        return input;
    }

    public void setSound(boolean on) {
    }

    public javax.microedition.lcdui.Image getIcon(int id, Object images, boolean day) {
        return null;
    }
    /** What the route pages know of the last route request: its phase is the request type (RouteRequestHandler.buildRequest). Not the guidance state (routeState). */
    public RouteState routeInfo = new RouteState();
}
