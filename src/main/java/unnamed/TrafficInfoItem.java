/*
 * Screen handler, always registered as 405, that asks for traffic incidents near a start point
 * through the owner's request queue. It parses a binary reply into TrafficEntry objects and
 * schedules a timer that drops them after a server-given delay. Selecting an entry hands its route
 * to the registry's route handler. The entries field is shared state, cleared by reset on timer
 * expiry, selection, route clearing and hiding. refresh and onTimer are synchronized methods and
 * take the same monitor as the synchronized block in onRouteReply.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Screen for traffic incident information.
 * 
 */
public final class TrafficInfoItem extends Handler implements ConnectionListener, TimerListener {
    /* Public members. */	
      
    public static int MODE_NONE = 0;
    
    public static int MODE_SINGLE = 1;
    
    /**
     * Only MODE_NONE and MODE_MULTI are compared against displayMode here.
     */
    public static int MODE_MULTI = 2;

    /**
     * Null when nothing is loaded or after reset; when set, every slot holds an entry.
     */
    public TrafficEntry[] entries;
    /**
     * Stays -1 until a reply carries a positive delay; reset does not clear it.
     */
    public long expiresAt;
    public int displayMode;
    public int startX;
    public int startY;
    /**
     * Cleared by sendRequest and set by onRouteError.
     */
    public boolean failed;

    /* Private members. */
    
    private TrafficRequest request;

    /**
     * Compared in clearIfRoute to drop incidents of one route.
     */
    private short routeId;
    /**
     * Chooses the menu entries in showMenu.
     */
    private int timeMinutes;
    private TimerHandle refreshTimer;

    /* Constructors. */
    public TrafficInfoItem(int id, Game owner) {
    	// The screen is always registered as 405.
    	super(405, owner);
    	
        this.expiresAt = -1L;
        this.routeId = 0;
        this.timeMinutes = 0;
        this.refreshTimer = new TimerHandle(0);
        this.startX = 0;
        this.startY = 0;
        this.displayMode = MODE_NONE;
        
        // Starts with no entries and no pending request.
        this.reset();
    }

    /* Methods. */
    
    public final void reset() {
        this.entries = null;
        this.request = null;
    }
    
    public final void parseResponse(byte[] data) throws IOException {
        // Cleared first so that a reply that fails or has no incidents leaves null, never an older
        // list.
        this.entries = null;

        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        // The delay arrives in seconds. Example: 60 gives 60000 ms; zero or negative leaves
        // expiresAt unchanged and schedules no timer.
        int delay = dis.readInt() * 1000;
        if (delay > 0) {
            this.expiresAt = System.currentTimeMillis() + delay;
        }

        // The reply holds an int delay, a short route id, an int minute count and one skipped int,
        // then a count byte and that many records, each led by its index byte.
        this.routeId = dis.readShort();
        this.timeMinutes = dis.readInt();
        
        // Unused.
        dis.readInt();

        System.currentTimeMillis();

        // readByte is signed, so counts above 127 arrive negative and are rejected.
        int count = dis.readByte();
        if (count < 0) {
            throw new IOException("Invalid incident count: " + count);
        }
        if (count == 0) {
            // No incidents: entries stay null, so no banner shows and there is nothing to open.
            return;
        }
        TrafficEntry[] list = new TrafficEntry[count];

        // Read incidents.
        for (int i = 0; i < list.length; i++) {
            // The loop runs exactly count times, and each index must be in range and not yet used,
            // so every slot ends up filled once. Example: indices 2, 0, 1 fill all three slots,
            // while 0, 0 throws.
            int idx = dis.readByte();
            if (idx < 0 || idx >= list.length || list[idx] != null) {
                throw new IOException("Invalid incident index: " + idx);
            }
            list[idx] = new TrafficEntry();
            list[idx].read(dis);
        }
        // Published only after all records are read.
        this.entries = list;

        if (delay > 0) {
            // Fires 5 s after expiry; for a 60 s delay, 65000 ms.
            TimerService.schedule(this.refreshTimer,
                                this,
                                delay + 5000);
        }
    }

    public final void sendRequest() {
        this.failed = false;
        this.request = new TrafficRequest();
        this.request.setup(this.startX,
                       this.startY,
                       Settings.routeMode);
        // Request type and queue priority are fixed for this screen.
        this.request.type = 4;
        ((NavigationHost)super.owner).getRequestQueue().enqueue(this.request,
                          this,
                          50);
    }    
    
    /**
     * Only reply type 9 carries incident details; they are attached to the entry whose id matches
     * the index byte. Read errors are printed and dropped.
     */
    public final void onRouteReply(Message message, byte replyType, byte[] response) {
        // The index byte is matched against each entry's id, not its array position.
        if (replyType == 9) {
            this.request = null;
            TrafficDetails details = new TrafficDetails();
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(response));
            try {
                // Unused.
                dis.readInt();
                
                byte idx = dis.readByte();

                // Unused.
                dis.readShort();
                
                details.read(dis,
                            false);

                // Same monitor as the synchronized refresh and onTimer, so entries cannot be reset
                // partway through the search.
                synchronized (this) {
                    TrafficEntry[] list = this.entries;
                    if (list != null) {
                        for (int i = 0, count = list.length; i < count; i++) {
                            if (list[i].id == idx) {
                                list[i].details = details;
                                super.owner.registry.getSession(405, null).update();
                                break;
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final void onRouteError(Message message, byte errorCode, String text) {
    	this.failed = true;
        // A failed request closes this screen.
        super.owner.dismiss(405);
    }

    public final void onRequestDone(Message message) {
        // Unused.
    }

    public final void onIdle() {
        // Unused.
    }

    /**
     * Here entryIdx is an array position, unlike the id match in onRouteReply.
     */
    public final void onEntrySelected(byte entryIdx) {
        if (this.displayMode != MODE_NONE) {
            super.owner.goBack(1);
        }

        TrafficEntry[] list = this.entries;
        if (list != null) {
            TimerService.cancel(this.refreshTimer);
            TrafficEntry entry = list[entryIdx];

            // Entries with bit 1 set in flags are not shown, but the list is still cleared.
            if ((entry.flags & 1) == 0) {
                this.showEntry(entry,
                               (this.displayMode == MODE_MULTI));
            }
         
            this.reset();
        } else if (this.displayMode == MODE_MULTI) {
            super.owner.showMessage(null,
                          StringTable.getString(118),
                          3);
        }
    }
    
    public final void openFirstEntry() {
        TrafficEntry[] entries = this.entries;
        if (entries != null) {
            // Always pushes the screen, the same as a selection in multi mode.
            this.showEntry(entries[0],
                           true);
            TimerService.cancel(this.refreshTimer);
            this.reset();
        }
    }

    /**
     * Show the specified traffic entry through the route handler.
     * 
     * @param entry The traffic incident.
     * @param pushScreen When false, the route handler screen is presented first.
     */
    private void showEntry(TrafficEntry entry, boolean pushScreen) {
    	
        RouteRequestHandler handler = super.owner.registry.dataHandler;
        // The route is shown first, so it is already displayed when the request is replaced.
        handler.routeDisplay.showRoute(entry.route);

        if (!pushScreen) {
            super.owner.showMessage(handler,
                          StringTable.getString(141), 3);
        }
        // Replaces the route handler's request with this entry's id and type 6.
        handler.replaceRequest(entry.id,
                               (byte)6,
                               pushScreen);
    }
    
    public final synchronized void refresh() {
        if (this.entries != null) {
            // Shown only while entries exist.
            super.owner.showScreen(405,
                             this);
        }
    }

    protected final boolean showMenu() {
        int minutes = this.timeMinutes;
        int[] items = new int[] {
            15,
            (minutes <= 0) ? 30 : 31,
            10,
            39
        };

        // Buckets of 10 minutes. Example: 25 gives 34, 60 gives 37, 75 gives 38, and 0 or less
        // gives 10.
        items[2] = (minutes <= 0) ? 10 : (minutes <= 10) ? 32 : (minutes <= 20) ? 33 : (minutes <= 30) ? 34 : (minutes <= 40) ? 35 : (minutes <= 50) ? 36 : (minutes <= 60) ? 37 : 38;

        for (int i = 0; i < items.length; i++) {
            // Raw ids are mapped through MenuIds before the menu opens.
            items[i] = MenuIds.resolve(items[i]);
        }
        return super.owner.openMenu(items,
                             items.length,
                             0);
    }
    
    public final synchronized boolean onTimer(int timeoutId) {
        // Drops the entries once the timer fires after expiry, so a stale list is not opened.
        this.reset();
        return false;
    }

    public final void clearIfRoute(int routeId) {
        // Clears only when entries exist and they came from the given route.
        if ((this.entries != null) && (this.routeId == routeId)) {
            TimerService.cancel(this.refreshTimer);
            this.reset();
        }
    }

    public final void onHidden() {
    	// In multi mode the list is kept; otherwise it is cleared and the route handler is marked
    	// cancelled.
    	if (this.displayMode != MODE_MULTI) {
    		this.reset();
    		super.owner.registry.dataHandler.cancelled = true;
    	}
    }

}
