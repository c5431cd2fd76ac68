package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the item forms (sessions): a title, a list of items, menu and soft commands, focus.
 * Subclasses build their items in initLayout and override the on... hooks they need.
 */
public abstract class FormBase implements Controller {
    /** The screen id; getState reports it. */
    public int id;
    public String title;
    public int titleAnchor;
    public int style;
    /** The app host that forms ask to show screens, help, alerts and text. */
    public NavigationHost manager;
    public int width;
    public int headerHeight;
    public boolean dirty;
    public boolean enabled;
    public boolean modified;
    public boolean autoSelect;
    public int scrollMode;
    public int index;
    public InputOverlay keyboard;
    /** The items (FormItem) in display order. */
    public Vector formItems;
    /** The menu commands (Command). */
    public Vector formCommands;
    /** The soft command ids, in the order added. */
    public Vector softKeys;
    /** Index in items of the focused item, or -1. */
    public int focusIndex;
    private boolean built;

    public FormBase(int id, String title, int style) {
        this.id = id;
        this.title = title;
        this.titleAnchor = -1;
        this.style = style;
        this.formItems = new Vector();
        this.formCommands = new Vector();
        this.softKeys = new Vector();
        this.focusIndex = -1;
        this.enabled = true;
        this.autoSelect = true;
    }

    /* Controller. */

    /**
     * Builds the form once (initLayout); called after the session is created.
     */
    public void reset() {
        if (!this.built) {
            this.built = true;
            initLayout();
        }
    }

    public int getState() {
        return this.id;
    }

    public void pause() { }

    public void resume() { }

    public void start() { }

    public void stop() { }

    public void close() { }

    public void update() { }

    /* Building. */

    /** Build hook: subclasses create their items and commands here. */
    public void initLayout() { }

    /** Removes all items, commands and soft commands. */
    public void resetLayout() {
        this.formItems.removeAllElements();
        this.formCommands.removeAllElements();
        this.softKeys.removeAllElements();
        this.focusIndex = -1;
    }

    public void setTitle(String title, int anchor) {
        this.title = title;
        this.titleAnchor = anchor;
    }

    public void setHeaderHeight(int height) {
        this.headerHeight = height;
    }

    /** Adds an item at the end; null is ignored. */
    public void addItem(FormItem item) {
        if (item != null) {
            this.formItems.addElement(item);
        }
    }

    /** Inserts item right after anchor, or at the end when anchor is not in the form. */
    public void insertAfter(FormItem anchor, FormItem item) {
        if (item == null) {
            return;
        }
        int i = this.formItems.indexOf(anchor);
        if (i < 0) {
            this.formItems.addElement(item);
        } else {
            this.formItems.insertElementAt(item, i + 1);
        }
    }

    public void removeAllItems() {
        this.formItems.removeAllElements();
        this.focusIndex = -1;
    }

    /** Replaces the item with the same id, if any. */
    public void updateItem(FormItem item) {
        for (int i = 0; i < this.formItems.size(); i++) {
            if (((FormItem) this.formItems.elementAt(i)).id == item.id) {
                this.formItems.setElementAt(item, i);
                return;
            }
        }
    }

    /** The next free item id (one above the largest); fromStart gives 0 for an empty form. */
    public int nextItemId(boolean fromStart) {
        int next = 0;
        for (int i = 0; i < this.formItems.size(); i++) {
            int id = ((FormItem) this.formItems.elementAt(i)).id;
            if (id >= next) {
                next = id + 1;
            }
        }
        return next;
    }

    /** The item after item in display order; null gives the first item. */
    public FormElement nextItem(FormElement item) {
        int i = item == null ? 0 : this.formItems.indexOf(item) + 1;
        if (i <= 0 && item != null) {
            return null;
        }
        return i < this.formItems.size() ? (FormElement) this.formItems.elementAt(i) : null;
    }

    public void setItemEnabled(int id, boolean enabled) { }

    /* Commands. */

    public void addCommand(Command command) {
        if (command != null) {
            this.formCommands.addElement(command);
        }
    }

    /** Adds the soft (built-in) command with this id, e.g. 0, 5-11 (6 = back). */
    public void addSoftCommand(int id) {
        this.softKeys.addElement(new Integer(id));
    }

    public void clearItemCommands() { }

    /** Applies the changed command list to the menu. */
    public void applyCommands() { }

    /** The soft-command type of a command, or -1 for the form's own commands. */
    public int getCommandType(Command command) {
        return command == null ? -1 : command.type;
    }

    public void closeMenu() { }

    /* Focus. */

    /** Focuses the item with this id. */
    public void selectItem(int id, boolean scroll) {
        for (int i = 0; i < this.formItems.size(); i++) {
            if (((FormItem) this.formItems.elementAt(i)).id == id) {
                this.focusIndex = i;
                return;
            }
        }
    }

    /** Focuses this item, when it is in the form. */
    public void setFocus(FormElement item, boolean scroll) {
        int i = this.formItems.indexOf(item);
        if (i >= 0) {
            this.focusIndex = i;
        }
    }

    public FormItem getSelectedItem() {
        if (this.focusIndex < 0 || this.focusIndex >= this.formItems.size()) {
            return null;
        }
        return (FormItem) this.formItems.elementAt(this.focusIndex);
    }

    public int getSelectedIndex() {
        return this.focusIndex;
    }

    public void scrollTo(int y, boolean animate) { }

    /* Layout and painting. */

    /** Lays the items out again after their contents changed. */
    public void layoutItems() { }

    /** Height left below the items. */
    public int freeHeight() {
        return 0;
    }

    public int currentWidth() {
        return this.width;
    }

    public void invalidate(boolean all) { }

    public void repaint() { }

    public boolean hasRoute() {
        return false;
    }

    protected void paint(Graphics g) { }

    /* Hooks. */

    protected void onEnter() { }

    protected void onShow() { }

    protected void onActivate() { }

    protected void onHide() { }

    protected void onPause() { }

    protected void onReset() { }

    protected void onExit() { }

    protected void onRefresh() { }

    protected void populate() { }

    protected void loadFields() { }

    protected void refreshMenu() { }

    protected void loadCountryData() { }

    protected void refresh() { }

    protected void clearItemText() { }

    protected void onSelectReset() { }

    /** Called when the focused item changed. */
    protected void onSelectionChanged() { }

    /** Returns true when the menu must be refreshed. */
    protected boolean updateSelector() {
        return false;
    }

    /** An item was activated. */
    protected void onItemAction(FormElement item) { }

    /** A command was chosen. */
    protected void onCommand(Command command) { }

    protected void onDigitKey(int keyCode) { }

    protected void onBack() { }

    protected void onPointer(int x, int y) { }

    protected void onStepBackward(int step) { }

    protected void onStepForward(int step) { }

    protected void onFire() { }
}
