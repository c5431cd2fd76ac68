/*
 * Runs route requests for the navigation host. It checks the endpoints, and may wait on a
 * timer-driven prompt until the host has a position. It then builds a RouteRequest, queues it on
 * the host's request queue, and handles the replies and errors that come back. It shares one
 * RouteState with the host. routeState.phase is 1 while a request runs, 2 after a route reply of
 * type 5, and 0 when cleared, and savedState is used to roll the phase back. requestPhase tells
 * promptClosed whether the prompt is still waiting (0) or a request was sent (1). onExit must run
 * first, because it creates routeState, promptTimer and guidance.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class RouteRequestHandler extends Handler implements ConnectionListener, RouteCallback, TimerListener
{
    public TimerHandle promptTimer;
    public RouteThread guidance;
    public RouteState routeState;
    public RouteDisplay routeDisplay;
    /**
     * The request now queued. buildRequest and replaceRequest replace it, while cancelRequest and
     * onRequestDone clear it.
     */
    private RouteRequest pendingRequest;
    /**
     * timeoutSeconds and minTimeout stay -1 until updateTimeout first runs. buildRequest copies
     * both into every request.
     */
    private int timeoutSeconds;
    private int minTimeout;
    public byte savedState;
    /**
     * cancelRequest and promptClosed set requestAborted, and buildRequest clears it. While it is
     * set, onRequestDone only drops the pending request.
     */
    public boolean requestAborted;
    public boolean routeStopped;
    public boolean routeBusy;
    /**
     * routeMode and useCurrentLocation are saved by setRouteMode so onTimer can issue the right
     * request later.
     */
    private byte routeMode;
    private boolean useCurrentLocation;
    public int lastUpdate;
    public int retryCount;
    public int counter;
    public boolean optionFlag;
    public boolean statusFlag;
    private byte requestPhase;
    public boolean cancelled;
    public RouteResult routeResult;
    /** The route panel that guidance drives; null until one is attached. */
    public RouteUi routeUi;
    /** Size of the map image guidance asks for when it switches to the map. */
    public int mapWidth;
    public int mapHeight;
    /**
     * The reply type from the latest onRouteReply. onRequestDone reads it to skip completion after
     * types 17 and 33.
     */
    private byte lastMessageType;
    private boolean started;
    
    public RouteRequestHandler(final int screenId, final Game owner) {
        // The handler registers with id 400, and the screenId argument is not passed on.
        super(400, owner);
        this.started = false;
        this.cancelled = false;
        this.optionFlag = false;
        this.statusFlag = false;
        this.counter = 0;
        final String edgeIndex;
        if ((edgeIndex = super.owner.getString("RR_EDGE_INDEX_PRECENTAGE")) != null) {
            // parsed only for validation; the value is not kept
            Integer.parseInt(edgeIndex);
        }
        // -1 means no timeout has been negotiated yet, and it is sent as -1 until updateTimeout
        // runs.
        this.timeoutSeconds = -1;
        this.minTimeout = -1;
    }
    
    /**
     * Called by the registry when it builds the handler: the handler makes the host's route state,
     * the timer of its wait-for-position prompt (id 1, see onTimer) and the guidance thread, whose
     * view size is the size of the map guidance shows.
     */
    public void onExit() {
        final NavigationHost host = (NavigationHost)super.owner;
        // The same RouteState object is stored on the host and here, so changes made through
        // either are seen by both.
        host.routeState = this.routeState = new RouteState();
        this.promptTimer = new TimerHandle(1);
        this.guidance = new RouteThread(host, super.owner.midlet);
        this.mapWidth = this.guidance.viewWidth;
        this.mapHeight = this.guidance.viewHeight;
    }
    
    /**
     * The display and its RouteUi wiring are created once. Every call then restarts the display
     * and fetches the route result from guidance again.
     */
    public final void ensureDisplay() {
        if (this.routeDisplay == null) {
            this.routeDisplay = new RouteDisplay(402, super.owner);
            this.routeDisplay.setListener(this);
            this.routeUi = new RouteUi();
            this.routeUi.owner = super.owner;
            this.routeUi.routeState = this.routeState;
            this.routeUi.panel = this.routeDisplay;
            this.routeUi.roadView = this.routeDisplay;
        }
        this.routeDisplay.start();
        this.routeResult = this.guidance.getRouteResult();
    }
    
    /**
     * The previous phase is kept in savedState so a rejected or cancelled request can put it
     * back.
     */
    public final void startRoute(final boolean fromCurrent) {
        this.savedState = this.routeState.phase;
        this.routeState.phase = 1;
        final byte check;
        // A check of 0 sends the request at once. A check of -1 means the owner is not ready, so
        // the request waits behind the prompt and timer. A check of -2 rejects the request and
        // restores the phase, but only if nothing has already moved it from 1.
        if ((check = this.validateEndpoints(this.routeState.currentFrom, this.routeState.currentTo)) == 0) {
            this.continueRoute(fromCurrent, Settings.routeActive);
        }
        else if (check == -1) {
            this.setRouteMode(true, fromCurrent, Settings.routeActive);
        }
        else if (check == -2 && this.routeState.phase == 1) {
            this.routeState.phase = this.savedState;
        }
    }
    
    /**
     * The checks run in order and the first match decides: a missing origin, a missing
     * destination, or identical endpoints each give -2 with a message. When either endpoint equals
     * the current origin, readiness decides. With no active route, an unready owner gives -1 if
     * the lookup status is 1, and otherwise -2 with message 80. With an active route, an owner not
     * ready for it gives -2 without a message. All other cases give 0.
     */
    public byte validateEndpoints(final PositionFix from, final PositionFix to) {
        int check = 0;
        String message = null;
        if (from.id == -1) {
            message = StringTable.getString(84);
            check = -2;
        }
        else if (to.id == -1) {
            message = StringTable.getString(85);
            check = -2;
        }
        else if (from.sameAs(to)) {
            message = StringTable.getString(86);
            check = -2;
        }
        else if (from.sameAs(this.routeState.currentFrom) || to.sameAs(this.routeState.currentFrom)) {
            if (!Settings.routeActive) {
                if (!((NavigationHost)super.owner).isReady(false)) {
                    if (this.routeState.lookupResult.getStatus() != 1) {
                        message = StringTable.getString(80);
                        check = -2;
                    }
                    else {
                        check = -1;
                    }
                }
            }
            else if (!((NavigationHost)super.owner).isReady(true)) {
                check = -2;
            }
        }
        if (message != null) {
            super.owner.showMessage(null, message, 4);
        }
        return (byte)check;
    }
    
    public void requestRoute(final PositionFix from, final PositionFix to, final boolean busy) {
        // The running display is stopped first, then a plain request of type 0 is sent.
        if (this.routeDisplay != null) {
            this.routeDisplay.stop();
        }
        this.sendRouteRequest(from, to, (byte)0, busy);
    }
    
    public void setRouteMode(final boolean continuing, final boolean fromCurrent, final boolean useCurrentLocation) {
        byte routeMode;
        // Gives routeMode 0 for a plain request, 1 to continue, and 2 to continue from current;
        // onTimer dispatches on these values.
        if (continuing) {
            if (fromCurrent) {
                routeMode = 2;
            }
            else {
                routeMode = 1;
            }
        }
        else {
            routeMode = 0;
        }
        this.routeMode = routeMode;
        this.useCurrentLocation = useCurrentLocation;
        // Phase 0 means waiting on the prompt and timer; the cancelling promptClosed(boolean)
        // treats the phases differently.
        this.requestPhase = 0;
        super.owner.showMessage(this, StringTable.getString(152), 0);
        // The prompt is shown with this handler as its listener, then the prompt timer is
        // scheduled with 1000. onTimer keeps the wait going until the owner is ready.
        TimerService.schedule(this.promptTimer, this, 1000);
    }
    
    /**
     * fromCurrent maps to request type 1, and otherwise to type 2. sendRouteRequest treats both as
     * continuations. The display is reset and stopped, and the pending request is cancelled unless
     * routing is stopped, before the new request is sent.
     */
    private void continueRoute(final boolean fromCurrent, final boolean busy) {
        ((NavigationHost)super.owner).setState(2);
        if (this.routeDisplay != null) {
            this.routeDisplay.reset();
        }
        if (!this.routeStopped) {
            this.cancelRequest();
        }
        if (this.routeDisplay != null) {
            this.routeDisplay.stop();
        }
        this.sendRouteRequest(this.routeState.currentFrom, this.routeState.currentTo, (byte)(fromCurrent ? 1 : 2), busy);
    }
    
    private void sendRouteRequest(final PositionFix from, final PositionFix to, final byte type, final boolean busy) {
        // The timestamp and endpoints are recorded even when routing is stopped. Everything after
        // this point is skipped in that case.
        this.routeState.lastUpdate = System.currentTimeMillis();
        this.routeState.origin = from;
        this.routeState.destination = to;
        if (!this.routeStopped) {
            final int continuation;
            // Types 1 and 2 are continuations. For example, type 1 sets status 12 and shows string
            // 142, while type 0 shows string 163 when traffic and road updates are on, and string
            // 162 otherwise.
            if ((continuation = ((type == 1 || type == 2) ? 1 : 0)) != 0) {
                super.owner.setStatus(12);
            }
            // From here on, promptClosed treats a close as aborting the sent request instead of
            // undoing the prompt.
            this.requestPhase = 1;
            int fallbackId = -1;
            String text;
            if (continuation != 0) {
                fallbackId = 142;
                text = StringTable.getString(142);
            }
            else if (Config.hasTraffic && Settings.roadUpdates) {
                text = StringTable.getString(163);
                if (Settings.trafficDisabled) {
                    text = new StringBuffer().append(text).append(" (TRAFFIC DISABLED)").toString();
                }
            }
            else {
                text = StringTable.getString(162);
            }
            if (text == null && fallbackId > -1) {
                text = StringTable.getString(142);
            }
            super.owner.showMessage(this, text, 0);
            // replan is false here, so the request carries guidance's real view height.
            this.buildRequest(from, to, type, busy, false);
            // The page shown depends on the type. Type 0 sets route state 2, clears the page and
            // shows page 8 with 1 if busy and 0 otherwise. Type 1 shows page 7 and type 2 shows
            // page 12, in each case only when a UI host exists.
            switch (type) {
                case 0: {
                    ((NavigationHost)super.owner).setRouteState(2);
                    final NavigationHost host;
                    if ((host = (NavigationHost)super.owner).uiHost != null) {
                        host.uiHost.clearPage();
                    }
                    if (host.uiHost != null) {
                        if (busy) {
                            host.uiHost.showPage(8, 1);
                            break;
                        }
                        host.uiHost.showPage(8, 0);
                        break;
                    }
                    break;
                }
                case 1: {
                    final NavigationHost host;
                    if ((host = (NavigationHost)super.owner).uiHost != null) {
                        host.uiHost.showPage(7, 0);
                        break;
                    }
                    break;
                }
                case 2: {
                    final NavigationHost host;
                    if ((host = (NavigationHost)super.owner).uiHost != null) {
                        host.uiHost.showPage(12, 0);
                        break;
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
    
    public final void onRouteReply(final Message message, final byte lastMessageType, final byte[] data) {
        this.lastMessageType = lastMessageType;
        // Only replies to messages of type 4 are handled. Type 18 carries route metadata, types 5,
        // 6, 30 and 36 go to the replies handler, and type 33 carries traffic data when traffic is
        // enabled.
        if (message.getType() == 4) {
            if (lastMessageType == 18) {
                byte mode;
                this.ensureDisplay();
                if ((mode = ((RouteRequest)message).type) == 7) {
                    // For request type 7 the display is made silent.
                    this.routeDisplay.silent = true;
                }
                // The data holds a short waypoint count and that many bytes, an int timeout, a
                // route type byte, an int that is read and ignored, then a byte note count and
                // that many UTF strings.
                final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
                try {
                    final short waypointCount = dataInputStream.readShort();
                    this.routeState.waypoints.removeAllElements();
                    for (short i = 0; i < waypointCount; ++i) {
                        this.routeState.waypoints.addElement(new Byte(dataInputStream.readByte()));
                    }
                    int timeout;
                    // Timeouts below 60 are raised to 60 before being multiplied by 1000. For
                    // example, 45 becomes 60000, while 90 becomes 90000.
                    if ((timeout = dataInputStream.readInt()) < 60) {
                        timeout = 60;
                    }
                    AppConstants.routeTimeoutMs = timeout * 1000;
                    final byte routeType;
                    if (Config.hasTraffic) {
                        // With traffic enabled, avoidHighways is true for every route type except
                        // 2.
                        this.routeState.avoidHighways = (routeType = dataInputStream.readByte()) != 2;
                    }
                    else {
                        routeType = dataInputStream.readByte();
                    }
                    // Only a request of type 0 shows message 141 and passes the route type to the
                    // display.
                    if (mode == 0) {
                        super.owner.showMessage(null, StringTable.getString(141), 3);
                        this.routeDisplay.setType(routeType);
                    }
                    dataInputStream.readInt();
                    int noteCount;
                    // The count is a signed byte. A count of 0 or below leaves notes holding
                    // whatever it held before.
                    if ((noteCount = dataInputStream.readByte()) > 0) {
                        this.routeState.notes = new String[noteCount];
                        for (int i = 0; i < noteCount; ++i) {
                            this.routeState.notes[i] = dataInputStream.readUTF();
                        }
                    }
                }
                catch (IOException ex) {
                    // A reply that cannot be read fails the request as a broken connection does;
                    // the rest of its reply is dropped.
                    ((NavigationHost)super.owner).getRequestQueue().cancel(message);
                    this.onRouteError(message, (byte)-1, ex.toString());
                }
            }
            else {
                // Type 5 clears the old route and hands the reply to the replies handler. It then
                // adopts the requested endpoints and sets the phase to 2.
                if (lastMessageType == 5) {
                    ++this.routeState.retries;
                    this.guidance.painter.clear();
                    this.clearRoute();
                    this.routeState.replies.handle(1, data);
                    this.routeState.prevOrigin = this.routeState.origin;
                    this.routeState.currentTo = this.routeState.destination;
                    // A busy request switches an inactive route to active and raises alertFlag.
                    if (((RouteRequest)message).routeBusy && !Settings.routeActive) {
                        Settings.routeActive = true;
                        this.routeState.alertFlag = true;
                    }
                    this.routeState.phase = 2;
                    this.routeDisplay.notifyDone();
                    return;
                }
                if (lastMessageType == 6) {
                    this.routeState.replies.handle(2, data);
                    return;
                }
                if (lastMessageType == 30) {
                    this.routeState.replies.handle(3, data);
                    return;
                }
                if (lastMessageType == 36) {
                    this.routeState.replies.handle(4, data);
                    return;
                }
                if (Config.hasTraffic && lastMessageType == 33) {
                    this.ensureDisplay();
                    try {
                        super.owner.setStatus(23);
                        // A traffic request of type 0 uses MODE_NONE, and any other type uses
                        // MODE_SINGLE.
                        final int displayMode = (((RouteRequest)message).type == 0) ? TrafficInfoItem.MODE_NONE : TrafficInfoItem.MODE_SINGLE;
                        this.routeDisplay.traffic.displayMode = displayMode;
                        this.routeDisplay.traffic.parseResponse(data);
                        super.owner.setBusy(false);
                        super.owner.showScreen(405, this.routeDisplay.traffic);
                    }
                    catch (IOException ex) {
                        super.owner.setBusy(false);
                        super.owner.showMessage(null, KeyHandler.errorMessage((byte)-1, ex.toString()), 4);
                    }
                }
            }
        }
    }
    
    /**
     * KeyHandler may consume the error first. Otherwise the phase is rolled back: 1 returns to
     * savedState and 2 becomes 0.
     */
    public final void onRouteError(final Message message, final byte errorCode, final String text) {
        if (KeyHandler.handleEvent(errorCode, message, this)) {
            return;
        }
        if (message.getType() == 4) {
            if (this.routeDisplay != null) {
                this.routeDisplay.stop();
            }
            // Error -34 turns automatic routing off, disables the toggle on screen 5 and records
            // the rejection in settings.
            if (errorCode == -34) {
                Settings.autoRoute = false;
                ((OptionToggles)((NavigationHost)super.owner).getScreen(5)).setEnabled(false);
                Settings.optionRejected = true;
            }
            if (this.routeState.phase == 1) {
                this.routeState.phase = this.savedState;
            }
            else if (this.routeState.phase == 2) {
                this.routeState.phase = 0;
            }
            // Errors -40, -41 and -42 also stop the route entirely, after the phase rollback
            // above.
            if (errorCode == -40 || errorCode == -41 || errorCode == -42) {
                this.stopRoute(true);
            }
            super.owner.setBusy(false);
            super.owner.showMessage(null, KeyHandler.errorMessage(errorCode, text), 4);
        }
    }
    
    public final byte getRouteStatus() {
        return this.routeState.displayState.kind;
    }
    
    public final void onIdle() {
    }
    
    /**
     * After an abort only the reference is dropped. Otherwise, a finished type-4 request completes
     * the replies, unless the last reply was of type 17 or 33.
     */
    public final void onRequestDone(final Message message) {
        if (this.requestAborted) {
            this.pendingRequest = null;
            return;
        }
        if (message.getType() == 4 && this.lastMessageType != 17 && this.lastMessageType != 33) {
            this.pendingRequest = null;
            this.routeState.replies.complete(true);
        }
    }
    
    public final void setAvoidTolls(final boolean avoidTolls) {
        this.routeDisplay.setAvoidTolls(avoidTolls);
    }
    
    /**
     * Both flags are cleared first so cancelRequest runs and later requests can be sent. The
     * display is reset and the map target cleared.
     */
    public final void stopRoute(final boolean b) {
        this.routeStopped = false;
        this.routeBusy = false;
        this.cancelRequest();
        if (this.routeDisplay != null) {
            this.routeDisplay.reset();
        }
        final MapScreen mapScreen = (MapScreen)((NavigationHost)super.owner).getScreen(101);
        mapScreen.target = null;
        // Notes, phase, lookup and the route are cleared under the replies lock that clearRoute
        // also takes. Java monitors are reentrant, so the nested lock in clearRoute does not
        // block.
        synchronized (this.routeState.replies) {
            this.routeState.notes = null;
            this.routeState.phase = 0;
            if (Settings.routeActive) {
                ((RouteLookup)this.routeState.lookupResult).cancel();
            }
            this.guidance.painter.clear();
            this.clearRoute();
        }
        // Leaving an active route raises alertFlag, empties the cache and resets startPoint to the
        // current origin.
        if (Settings.routeActive) {
            Settings.routeActive = false;
            this.routeState.alertFlag = true;
            this.routeState.cache.clear();
            this.routeState.startPoint = this.routeState.currentFrom;
        }
    }
    
    /**
     * Under the replies lock, this marks the replies busy, resets the stepper, stops the display,
     * and sets routeCode to -100.
     */
    public final void clearRoute() {
        synchronized (this.routeState.replies) {
            this.routeState.replies.setBusy(true);
            this.routeState.stepper.reset();
            if (this.routeDisplay != null) {
                this.routeDisplay.stop();
            }
            this.routeState.routeCode = -100;
        }
    }
    
    /**
     * In phase 0 this undoes the prompt: it restores the phase, cancels the timer, and cancels any
     * request. In phase 1 it marks the request aborted, only once.
     */
    public final void promptClosed(final boolean closed) {
        if (this.requestPhase == 0) {
            this.routeState.phase = this.savedState;
            TimerService.cancel(this.promptTimer);
            // In phase 0 the owner is set busy rather than idle.
            super.owner.setBusy(true);
            this.cancelRequest();
        }
        else if (this.requestPhase == 1) {
            if (this.requestAborted) {
                return;
            }
            this.requestAborted = true;
            super.owner.showMessage(null, StringTable.getString(151), 3);
            this.cancelled = true;
        }
    }
    
    /**
     * The new request replaces pendingRequest and clears requestAborted. It is queued on the
     * owner's request queue with priority 50.
     */
    void buildRequest(final PositionFix from, final PositionFix to, final byte type, final boolean busy, final boolean replan) {
        ((NavigationHost)super.owner).routeInfo.phase = type;
        final RouteInput input = new RouteInput();
        this.routeState.fillInput(input);
        (this.pendingRequest = new RouteRequest()).mode = Settings.defaultMode;
        // Tolls are avoided only when road updates are on and traffic is not disabled.
        this.pendingRequest.avoidTolls = Settings.roadUpdates && !Settings.trafficDisabled;
        this.pendingRequest.usePreferred = Settings.preferredRoute;
        this.pendingRequest.type = type;
        this.pendingRequest.autoRoute = Settings.autoRoute;
        this.pendingRequest.viewWidth = this.guidance.viewWidth;
        int viewHeight;
        // With replan, the view height sent is viewWidth; otherwise it is viewHeight.
        if (replan) {
            viewHeight = this.guidance.viewWidth;
        }
        else {
            viewHeight = this.guidance.viewHeight;
        }
        this.pendingRequest.viewHeight = viewHeight;
        this.pendingRequest.viewScale = this.guidance.viewScale;
        this.pendingRequest.timestamp = input.timeStamp;
        this.pendingRequest.from = from;
        this.pendingRequest.to = to;
        this.pendingRequest.screenInfo = ((NavigationHost)super.owner).getScreenInfo();
        this.pendingRequest.retries = 0;
        this.pendingRequest.attempts = 0;
        this.pendingRequest.routeOption = Settings.routeOption;
        this.pendingRequest.timeoutSeconds = this.timeoutSeconds;
        this.pendingRequest.minTimeout = this.minTimeout;
        this.pendingRequest.routeBusy = busy;
        this.pendingRequest.routeLimit = Settings.routeLimit;
        this.requestAborted = false;
        this.pendingRequest.finished = false;
        ((NavigationHost)super.owner).getRequestQueue().enqueue(this.pendingRequest, this, 50);
    }
    
    /**
     * The current request leaves the queue and a new one, carrying only command and type, takes
     * its place, keeping the previous request's busy flag. routeStopped and routeBusy both take
     * the stopped value. While stopped is true, sendRouteRequest sends nothing and continueRoute
     * does not cancel. Type 6 shows page 11, and every other type shows page 10.
     */
    public final void replaceRequest(final byte command, final byte type, final boolean stopped) {
        final RouteRequest previous = this.pendingRequest;
        ((NavigationHost)super.owner).getRequestQueue().cancel(this.pendingRequest);
        this.pendingRequest = new RouteRequest();
        if (previous != null) {
            this.pendingRequest.routeBusy = previous.routeBusy;
        }
        this.pendingRequest.command = command;
        this.pendingRequest.type = type;
        this.routeStopped = stopped;
        this.routeBusy = stopped;
        ((NavigationHost)super.owner).getRequestQueue().enqueue(this.pendingRequest, this, 50);
        switch (type) {
            case 6: {
                final NavigationHost host;
                if ((host = (NavigationHost)super.owner).uiHost != null) {
                    host.uiHost.showPage(11, 0);
                    break;
                }
                break;
            }
            default: {
                final NavigationHost host;
                if ((host = (NavigationHost)super.owner).uiHost != null) {
                    host.uiHost.showPage(10, 0);
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Setting requestAborted before cancelling makes a later onRequestDone for this request skip
     * completing the replies.
     */
    public final void cancelRequest() {
        if (this.pendingRequest != null) {
            this.requestAborted = true;
            ((NavigationHost)super.owner).getRequestQueue().cancel(this.pendingRequest);
            this.pendingRequest = null;
        }
    }
    
    public final void removeRequest() {
        ((NavigationHost)super.owner).getRequestQueue().cancel(this.pendingRequest, 10);
    }
    
    /**
     * Timer 1 (the wait-for-position prompt) is consumed only when the owner is ready; the
     * return is true to keep waiting.
     */
    public final boolean onTimer(final int id) {
        boolean keepWaiting = true;
        if (id == 1 && ((NavigationHost)super.owner).isReady(false)) {
            keepWaiting = false;
            super.owner.setBusy(false);
            // setRouteMode(true, true, …) gives mode 2, which leads to continueRoute(true), so
            // request type 1 is sent and page 7 is shown. Mode 0 requests from startPoint to
            // endPoint.
            switch (this.routeMode) {
                case 0: {
                    this.requestRoute(this.routeState.startPoint, this.routeState.endPoint, this.useCurrentLocation);
                    break;
                }
                case 1: {
                    this.continueRoute(false, this.useCurrentLocation);
                    break;
                }
                case 2: {
                    this.continueRoute(true, this.useCurrentLocation);
                    break;
                }
            }
        }
        return keepWaiting;
    }
    
    /**
     * The first call sets a timeout of 120 and takes the given minimum. Later calls cap the
     * timeout at 120 and keep the smaller minimum. n is unused.
     */
    public final void updateTimeout(final int n, final int minimum) {
        if (this.timeoutSeconds == -1) {
            this.timeoutSeconds = 120;
            this.minTimeout = minimum;
            return;
        }
        if (this.timeoutSeconds > 120) {
            this.timeoutSeconds = 120;
        }
        // For example, after minimum 30 comes a call with 20, then one with 40: the timeout stays
        // 120 and the minimum ends at 20.
        if (this.minTimeout > minimum) {
            this.minTimeout = minimum;
        }
    }
    /** Called when the guidance screen closes. */
    public void finish() {
    }
}
