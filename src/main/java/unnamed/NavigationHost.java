package unnamed;

import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * The navigation application's host: a Game that also holds the route state, the request
 * queue and the guidance hooks the route thread calls.
 */
public class NavigationHost extends Game {

    public Device device = new Device();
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

    /**
     * True when the current position is known (RouteState.currentFrom has taken a fix); with
     * needFix, only while the latest fix is valid.
     */
    public boolean isReady(boolean needFix) {
        // False while routeState is null. A zero timestamp means currentFrom has never taken a
        // fix, and status 1 marks a valid fix.
        return routeState != null && routeState.currentFrom.timestamp != 0
                && (!needFix || routeState.position.status == 1);
    }

    /** State 2: a route is requested (continued); the guidance thread (startGuidance) runs. */
    public void setState(int state) {
        startGuidance();
    }

    /** State 2: a route is requested; the guidance thread (startGuidance) runs. */
    public void setRouteState(int state) {
        startGuidance();
    }

    /**
     * Starts the route handler's guidance thread (RouteRequestHandler.guidance) once; the
     * MIDlet starts it with the host, so it reads the GPS (idle, phase 0) before any route.
     */
    public synchronized void startGuidance() {
        // Synchronized with the isAlive check so that two callers cannot both reach start, because
        // a Thread may be started only once.
        RouteThread guidance = registry.dataHandler.guidance;
        if (!guidance.isAlive()) {
            guidance.start();
        }
    }

    /** Closes the application: the guidance thread ends first. */
    public void close(boolean forced) {
        // dataHandler may still be null when closing early; then only the base close runs.
        if (registry.dataHandler != null) {
            registry.dataHandler.guidance.terminate();
        }
        super.close(forced);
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

    /**
     * Shows the screen with this id once the guidance thread polls (pollInput); false when there
     * is no such screen.
     */
    public boolean schedule(int id) {
        // Ids with no session are rejected here, so the queue only ever holds Controllers.
        Controller session = registry.getSession(id, null);
        if (session == null) {
            return false;
        }
        // The route thread adds here while pollInput drains under the same lock, so an add waits
        // until a drain has finished.
        synchronized (eventQueue) {
            eventQueue.addElement(session);
        }
        return true;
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

    /** Shows the sessions the guidance thread queued, and repaints with its latest state. */
    public void pollInput() {
        synchronized (eventQueue) {
            while (eventQueue.size() > 0) {
                Controller session = (Controller) eventQueue.elementAt(0);
                // Each queued session is checked against the current status on its own, so one
                // drain may both show and insert.
                if (getStatus() == 405) {
                    // The traffic list a reply opened stays until Back: the screen goes under it.
                    session.pause();
                    // Index size()-1 puts the session directly beneath the top screen, so Back
                    // from the top screen reveals it.
                    stack.screens.insertElementAt(session, stack.screens.size() - 1);
                } else {
                    show(session);
                }
                // The head is removed only after it is handled, so the loop always takes sessions
                // in the order they were queued.
                eventQueue.removeElementAt(0);
            }
        }
        // Repaints even when nothing was queued, so the latest guidance state is drawn on every
        // poll.
        invalidate();
    }

    public String takeMessage() {
        return null;
    }

    public void handleMessage(String message, RouteThread thread) {
    }

    public void sendEvent(int event) {
    }

    /** True while writeBuffer's prompts play. */
    private boolean playing;

    /** True when prompts can play now: none are playing. */
    public boolean canPlay() {
        return !playing;
    }

    /**
     * Plays the prompts of the voice tokens in order (SoundManager's prompts, WAV, through MMAPI)
     * on a thread of its own; durationMs is their expected length. Nothing plays with the sound
     * off; tokens that are no prompt index (audio in the map data, which the route has none of)
     * are passed over.
     */
    public void writeBuffer(int[] tokens, int count, int durationMs) {
        if (!Settings.soundOn) {
            return;
        }
        // Copies the first count tokens so the caller may reuse its array while the thread plays;
        // count must not exceed tokens.length.
        final int[] prompts = new int[count];
        System.arraycopy(tokens, 0, prompts, 0, count);
        // Set before the thread starts so canPlay turns false at once; it is cleared only after
        // the last prompt.
        playing = true;
        new Thread() {
            public void run() {
                SoundManager sounds = AppContext.getInstance().getSoundManager();
                for (int i = 0; i < prompts.length; i++) {
                    // Tokens outside 0 to SoundIndex.count()-1 are skipped, and the rest still
                    // play in order.
                    if (prompts[i] >= 0 && prompts[i] < SoundIndex.count()) {
                        play(sounds.openResourceById(prompts[i]), sounds.soundTimes[prompts[i]]);
                    }
                }
                playing = false;
            }
        }.start();
    }

    /**
     * Plays the prompt with this index (a tone guidance asks for) as writeBuffer plays prompts;
     * false when it did not: the sound is off or other prompts are playing.
     */
    public boolean playSound(int id) {
        // Checks the busy flag here, since writeBuffer itself does not look at it.
        if (!Settings.soundOn || !canPlay()) {
            return false;
        }
        writeBuffer(new int[] {id}, 1, 0);
        return true;
    }

    /** Plays one prompt to its end (at most its length plus a second). */
    private static void play(java.io.InputStream in, int lengthMs) {
        if (in == null) {
            return;
        }
        // The end-of-media notify and the wait share this lock.
        final Object done = new Object();
        try {
            Player player = Manager.createPlayer(in, "audio/x-wav");
            player.addPlayerListener(new PlayerListener() {
                public void playerUpdate(Player p, String event, Object data) {
                    if (PlayerListener.END_OF_MEDIA.equals(event)) {
                        synchronized (done) {
                            done.notifyAll();
                        }
                    }
                }
            });
            player.realize();
            // start runs while the lock is held, so an END_OF_MEDIA notify cannot slip in before
            // the wait begins and be lost.
            synchronized (done) {
                player.start();
                // The wait is bounded. For example, a 2500 ms prompt waits at most 3500 ms, even
                // if END_OF_MEDIA never arrives.
                done.wait(lengthMs + 1000);
            }
            player.close();
        } catch (Exception e) {
        }
    }

    // ---- place and map ----

    public void showInfo(Object info) {
    }

    /**
     * True when the current position is known (isReady); otherwise, with prompt, message 79.
     */
    public boolean checkLocation(boolean prompt) {
        // Short-circuits, so message 79 is shown only when the position is not known; the result
        // is false whenever it is shown.
        return isReady(false) || noLocation(prompt);
    }

    /** As checkLocation, for a position fix (isReady(true)). */
    public boolean checkLocationFix(boolean prompt) {
        return isReady(true) || noLocation(prompt);
    }

    private boolean noLocation(boolean prompt) {
        if (prompt) {
            showMessage(null, StringTable.getString(79), 4);
        }
        return false;
    }

    public void clearMenus() {
    }

    public void startFlow(Object start) {
    }

    /** The map view of a place, made on first use. */
    private PlaceMapScreen placeMap;

    /** Shows the place on the map; Back returns to the screen below. */
    public void show(PositionFix location) {
        show(location, -1);
    }

    /** Shows the place on the map; Back returns to returnTo's screen. */
    public void show(PositionFix location, Handler returnTo) {
        show(location, returnTo.index);
    }

    /** Shows the place on the map under its text; Back returns to the screen with that id. */
    public void show(PositionFix location, int returnTo) {
        show(location, null, returnTo);
    }

    /**
     * Shows the place on the map under its text (its name), with the details and the text at the
     * view's foot; Back returns to the screen below.
     */
    public void show(String details, String text, PositionFix location) {
        // Joins the two non-empty parts with ". ", so "Station" and "Main St" give "Station. Main
        // St"; if one part is empty, the other is used alone.
        String label = (details == null || details.length() == 0) ? text
                : (text == null || text.length() == 0) ? details : details + ". " + text;
        // An empty or null label becomes null, so the view shows no foot text.
        show(location, (label == null || label.length() == 0) ? null : label, -1);
    }

    private void show(PositionFix location, String label, int returnTo) {
        // Places without codes and places whose status is 1 go on to the map.
        if (location.codes != null && location.status != 1) {
            // A place entered by its codes has no point until a route to or from it placed it.
            noLocation(true);
            return;
        }
        // Built once, with the routeState and displayConfig current at first use, and then reused
        // for every place.
        if (placeMap == null) {
            placeMap = new PlaceMapScreen(routeState, displayConfig);
            placeMap.reset();
        }
        // The screen title is the place's text from formatPosition.
        placeMap.show(location, formatPosition(location, false, 1, 0), label, returnTo);
        show(placeMap);
    }

    /**
     * The current position's point (the place screen's header), where a place's address goes;
     * before the first fix, message 80.
     */
    public String formatAddress(boolean brief, int lines) {
        // Before the first fix this returns message 80 instead of coordinates.
        if (!isReady(false)) {
            return StringTable.getString(80);
        }
        PositionFix here = routeState.currentFrom;
        return new String(UiUtils.formatCoordinate(here.y, (byte) 0)) + " "
                + new String(UiUtils.formatCoordinate(here.x, (byte) 1));
    }

    public javax.microedition.lcdui.Image getLocationIcon() {
        return ImageCache.getImage("/i/general/my_location.png");
    }

    /**
     * A place's text: its name, "My location" (493) for the current position, else its point.
     */
    public String formatPosition(PositionFix position, boolean brief, int lines, int style) {
        if (position != null && position.name != null) {
            return position.name;
        }
        // Compared by reference: only the currentFrom object itself, or null, reads as "My
        // location"; a copy with the same point shows its coordinates.
        if (position == null || routeState == null || position == routeState.currentFrom) {
            return StringTable.getString(493);
        }
        // x comes first, for example "120, 45".
        return position.x + ", " + position.y;
    }

    /**
     * The text-entry overlay that key presses are passed to.
     */
    public InputOverlay getInput() {
        return input;
    }

    public void setSound(boolean on) {
        Settings.soundOn = on;
    }

    /** The maneuver icon with this id (a guidance sign code): /i/maneuver/D&lt;id&gt;.png. */
    public javax.microedition.lcdui.Image getIcon(int id, Object images, boolean day) {
        // For example, id 3 loads /i/maneuver/D3.png.
        return ImageCache.loadImage("/i/maneuver/D" + id + ".png", true);
    }
    /** What the route pages know of the last route request: its phase is the request type (RouteRequestHandler.buildRequest). Not the guidance state (routeState). */
    public RouteState routeInfo = new RouteState();
}
