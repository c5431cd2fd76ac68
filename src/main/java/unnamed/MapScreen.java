package unnamed;

/**
 * Handler 101: the main menu's owner, which starts the main flows (route, my location, POI,
 * upgrade, address book, inbox).
 */
public class MapScreen extends Handler {

    /** The current destination; cleared when a route is stopped (RouteRequestHandler.stopRoute). */
    public Object target;

    public MapScreen(int index, Game owner) {
        super(index, owner);
    }

    /**
     * Plan route: the address form (601) takes the place, which its submit hands to the place
     * screen (300).
     */
    public void openRoute() {
        ((DialSettings) owner.getScreen(601)).show(this);
    }

    /**
     * My location: the place screen for the current position (the place handler's origin).
     */
    public void openMyLocation() {
        Handler300 place = (Handler300) owner.getScreen(300);
        // Setting location to origin makes the place screen show the current position.
        place.route.location = place.route.origin;
        owner.showScreen(300, place);
    }

    /**
     * Points of interest: the places list (session 504), the row the help page (ListScreen mode
     * 100) lists in the POI item's place.
     */
    public void openPoi() {
        owner.showScreen(504);
    }

    /**
     * Upgrade: a purchase through the phone's billing service; once paid, the full version is
     * enabled and the menu shown again (in menu mode 4 the upgrade item is then off).
     */
    public void openUpgrade() {
        // The settings and the menu change only when the purchase reports success.
        if (Billing.purchase("upgrade")) {
            Settings.enabled = true;
            owner.refresh(false);
        }
    }

    public void openAddressBook() {
        // The contact list (session 650) and the contact form (651) are built with their model,
        // handler 650; saves go to the Updater (handler 652).
        AppModel model = (AppModel) owner.getScreen(650);
        // The model is opened with the Updater before its screen is shown.
        model.open(owner.getScreen(652));
        owner.showScreen(650, model);
    }

    /**
     * Inbox: the message list (session 404, RecordListScreen), whose entries are played back.
     */
    public void openInbox() {
        owner.showScreen(404);
    }
}
