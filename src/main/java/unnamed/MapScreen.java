package unnamed;

/**
 * Handler 101: the main menu's owner, which starts the main flows (route, my location, POI,
 * upgrade, address book, inbox).
 */
public class MapScreen extends ScreenBase2 {

    /** The current destination; cleared when a route is stopped (RouteRequestHandler.stopRoute). */
    public Object target;

    public MapScreen(int index, Game owner) {
        super(index, owner);
    }

    public void openRoute() {
    }

    public void openMyLocation() {
    }

    public void openPoi() {
    }

    public void openUpgrade() {
    }

    public void openAddressBook() {
    }

    public void openInbox() {
    }
}
