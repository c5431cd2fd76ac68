/*
 * Main menu for the map. initLayout builds the soft-key commands and up to seven icon items, each
 * stored at the index of its action id. refreshMenu rebuilds the commands when the route state has
 * flipped and refills the list in an order chosen by Config.menuMode. onItemAction dispatches on
 * each item's id to the matching action. Item 5 (inbox) exists only when Config.inboxEnabled. Item
 * 3 (upgrade) exists only under menu modes 3 or 4 when parameter 26 allows it. initLayout must run
 * before refreshMenu or refresh, which read menuItems.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MainMenuScreen extends FormBase {
    /**
     * The parent handler cast to MapScreen; its target decides hasRoute, and it carries out the
     * item actions.
     */
    private MapScreen owner;
    /**
     * Seven slots indexed by action id; slots 3 and 5 may stay null.
     */
    private FormItem[] menuItems;
    /**
     * Slot 0 opens help, slot 1 opens screen 1, slot 2 is Back (only with a route) and slot 3 is
     * the extra command (only with showExtra). onCommand matches them by identity.
     */
    private Command[] menuCommands;

    public MainMenuScreen(int screenId, Handler parent) {
        super(screenId, Config.applicationName, 2);
        this.owner = (MapScreen) parent;
    }

    public final void initLayout() {
        super.initLayout();
        super.resetLayout();
        // Each FormItem's id equals its slot, so onItemAction can switch on it.
        this.menuItems = new FormItem[7];

        Image planRouteIcon = ImageCache.loadImage("/i/general/plan_route.png", false);
        FormItem routeItem = new FormItem(this, 0);
        routeItem.setLayout(1, 0, 0, 0);
        routeItem.setImage(planRouteIcon, 495, 0);
        this.menuItems[0] = routeItem;

        Image myLocationIcon = ImageCache.loadImage("/i/general/my_location.png", true);
        FormItem myLocationItem = new FormItem(this, 1);
        myLocationItem.setLayout(1, 0, 0, 0);
        myLocationItem.setImage(myLocationIcon, 493, 0);
        this.menuItems[1] = myLocationItem;

        Image poiIcon = ImageCache.loadImage("/i/general/poi.png", true);
        FormItem poiItem = new FormItem(this, 2);
        poiItem.setLayout(1, 0, 0, 0);
        poiItem.setImage(poiIcon, 553, 0);
        this.menuItems[2] = poiItem;

        Image addressBookIcon = ImageCache.loadImage("/i/general/address_book.png", true);
        FormItem addressBookItem = new FormItem(this, 4);
        addressBookItem.setLayout(1, 0, 0, 0);
        addressBookItem.setImage(addressBookIcon, 496, 0);
        this.menuItems[4] = addressBookItem;

        if (Config.inboxEnabled) {
            Image inboxIcon = ImageCache.loadImage("/i/general/inbox.png", true);
            FormItem inboxItem = new FormItem(this, 5);
            inboxItem.setLayout(1, 0, 0, 0);
            inboxItem.setImage(inboxIcon, 535, 0);
            this.menuItems[5] = inboxItem;
        }

        if (Config.menuMode == 4 || Config.menuMode == 3) {
            // Upgrade is shown when parameter 26 is absent or equals "true" ignoring case; any
            // other value hides it.
            if (!AppConstants.hasParam((short) 26) || (AppConstants.hasParam((short) 26) && AppConstants.getParam((short) 26).equalsIgnoreCase("true"))) {
                Image upgradeIcon = ImageCache.loadImage("/i/general/upgrade.png", true);
                FormItem upgradeItem = new FormItem(this, 3);
                upgradeItem.setLayout(1, 0, 0, 0);
                upgradeItem.setImage(upgradeIcon, 549, 0);
                this.menuItems[3] = upgradeItem;
            }
        }

        Image preferencesIcon = ImageCache.loadImage("/i/general/preferences.png", true);
        FormItem preferencesItem = new FormItem(this, 6);
        preferencesItem.setLayout(1, 0, 0, 0);
        preferencesItem.setImage(preferencesIcon, 554, 0);
        this.menuItems[6] = preferencesItem;

        this.buildCommands();
    }

    /**
     * The commands: with a route (hasRoute), Back (420, to the guidance screen) in place of the
     * exit soft key. Built again when the menu is shown after hasRoute() changed (refreshMenu).
     */
    private void buildCommands() {
        // Clearing first stops repeated builds from stacking commands. The fresh array leaves slot
        // 2 null unless a route exists, which refreshMenu relies on.
        this.clearItemCommands();
        this.menuCommands = new Command[4];

        if (Config.showExtra) {
            this.menuCommands[3] = new Command((short) 399);
            this.addCommand(this.menuCommands[3]);
        }

        this.addSoftCommand(11);
        this.menuCommands[0] = new Command((short) 603);
        this.addCommand(this.menuCommands[0]);
        this.menuCommands[1] = new Command((short) 377);
        this.addCommand(this.menuCommands[1]);

        if (this.hasRoute()) {
            this.menuCommands[2] = new Command(Command.LABEL_BACK, 0, -97);
            this.addCommand(this.menuCommands[2]);
            return;
        }

        this.addSoftCommand(0);
    }

    public final void refreshMenu() {
        this.dirty = true;
        // Rebuilds only when the route state and the Back command disagree. A route started since
        // the last build gives true against false, so Back is added.
        if (this.hasRoute() != (this.menuCommands[2] != null)) {
            this.buildCommands();
        }

        if (Config.menuMode == 4) {
            if (this.menuItems[3] != null) {
                // In mode 4, flag 4 of the upgrade item is set to the inverse of Settings.enabled.
                this.menuItems[3].setFlag(4, !Settings.enabled);
            }

        }

        // Items are removed and added again on each refresh, so the order below is applied afresh.
        this.removeAllItems();
        // Modes 1 and 3 add only non-null slots, in action-id order. Modes 2 and 4 use fixed orders
        // starting with my location, and mode 4 places upgrade before preferences. Any other mode
        // leaves the menu empty.
        switch (Config.menuMode) {
            case 3:
                this.addItem(this.menuItems[0]);
                this.addItem(this.menuItems[1]);
                this.addItem(this.menuItems[2]);
                this.addItem(this.menuItems[3]);
                this.addItem(this.menuItems[4]);
                this.addItem(this.menuItems[5]);
                this.addItem(this.menuItems[6]);
                break;
            case 1:
                for (int idx = 0; idx < 7; ++idx) {
                    if (this.menuItems[idx] != null) {
                        this.addItem(this.menuItems[idx]);
                    }
                }
                break;
            case 2:
                this.addItem(this.menuItems[1]);
                this.addItem(this.menuItems[2]);
                this.addItem(this.menuItems[0]);
                this.addItem(this.menuItems[4]);
                this.addItem(this.menuItems[5]);
                this.addItem(this.menuItems[6]);
                break;
            case 4:
                this.addItem(this.menuItems[1]);
                this.addItem(this.menuItems[2]);
                this.addItem(this.menuItems[0]);
                this.addItem(this.menuItems[4]);
                this.addItem(this.menuItems[5]);
                this.addItem(this.menuItems[3]);
                this.addItem(this.menuItems[6]);
                break;
        }

        this.updateInboxIcon();
    }

    /**
     * Commands are matched to their slot by identity; slot 2 (Back) goes back to the screen below,
     * the guidance screen the menu was opened from. Unmatched commands go to the base handler.
     * Slot 3 does nothing unless showExtra is on.
     */
    public final void onCommand(Command cmd) {
        // Stays -1 for a command this screen did not build.
        int command = -1;
        for (int k = 0; k < 4; ++k) {
            if (cmd == this.menuCommands[k]) {
                command = k;
                break;
            }
        }

        switch (command) {
            case 0:
                this.manager.showHelp(100, 0);
                return;
            case 1:
                this.manager.showScreen(1);
                return;
            case 2:
                this.onBack();
                return;
            case 3:
                // Requires the manager to be a NavigationHost.
                if (Config.showExtra) {
                    ((NavigationHost) this.manager).startFlow(null);
                    return;
                }
                break;
            default:
                super.onCommand(cmd);
        }
    }

    protected final void onItemAction(FormElement event) {
        // Ids outside 0 to 6 do nothing.
        switch (event.id) {
            case 0:
                this.owner.openRoute();
                return;
            case 1:
                this.owner.openMyLocation();
                return;
            case 2:
                this.owner.openPoi();
                return;
            case 3:
                this.owner.openUpgrade();
                break;
            case 4:
                this.owner.openAddressBook();
                return;
            case 5:
                this.owner.openInbox();
                return;
            // Preferences opens screen 9 through the MapScreen's owner, passing the MapScreen
            // along.
            case 6:
                ((NavigationHost) this.owner.owner).showScreen(9, this.owner);
                return;
        }
    }

    /** A route exists while the map handler has a destination (cleared when the route stops). */
    public final boolean hasRoute() {
        return this.owner.target != null;
    }

    /**
     * Updates the inbox icon before laying the items out.
     */
    public final void refresh() {
        this.updateInboxIcon();
        this.layoutItems();
    }

    /**
     * Goes back one screen.
     */
    protected final void onBack() {
        this.manager.goBack(1);
    }

    protected final void onPointer(int x, int y) {
        super.onPointer(x, y);
    }

    /**
     * Picks the new-message icon when the inbox has new messages; a failed load leaves the current
     * image. menuItems[5] exists here because initLayout creates it under the same inboxEnabled
     * flag.
     */
    private void updateInboxIcon() {
        if (Config.inboxEnabled) {
            Image inboxImage;
            if (Inbox.hasNewMessages()) {
                inboxImage = ImageCache.loadImage("/i/general/inbox_new.png", true);
            } else {
                inboxImage = ImageCache.loadImage("/i/general/inbox.png", true);
            }
            if (inboxImage != null) {
                this.menuItems[5].setImage(inboxImage, true);
            }
        }
    }
}
