package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Base of the item forms (sessions): a title, a header the subclass paints (paint), a scrolling
 * list of items, the command menu and the soft keys, focus and text entry.
 * Subclasses build their items in initLayout and override the on... hooks they need.
 * The canvas paints a form with paintForm and hands it the keys with keyPressed.
 */
public abstract class FormBase implements Controller {
    /** The screen id; getState reports it. */
    public int id;
    public String title;
    public int titleAnchor;
    public int style;
    /** The app host that forms ask to show screens, help, alerts and text. */
    public static NavigationHost manager;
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
    /** The commands and the command menu; a chosen command goes to onExit, onBack or onCommand. */
    public final CommandMenu menu = new CommandMenu() {
        void exit() { onExit(); }
        void back() { onBack(); }
        void command(Command command) { onCommand(command); }
    };
    /** Index in items of the focused item, or -1. */
    public int focusIndex;
    /** Screen height the form lays out for. */
    public int height;
    /** Scroll offset of the items and their total height. */
    public int scrollY;
    public int contentHeight;
    private boolean built;
    /** True from being pushed on the stack until shown. */
    private boolean entering;

    public FormBase(int id, String title, int style) {
        this.id = id;
        this.title = title;
        this.titleAnchor = -1;
        this.style = style;
        this.formItems = new Vector();
        this.focusIndex = -1;
        this.enabled = true;
        this.autoSelect = true;
        this.width = ScreenMetrics.width;
        this.height = ScreenMetrics.height;
        this.keyboard = new InputOverlay();
    }

    /* Controller. */

    /**
     * Builds the form once (initLayout), then resets its entries (onReset, clearItemText); called
     * after the session is created.
     */
    public void reset() {
        // initLayout runs only once, however often the form is reset.
        if (!this.built) {
            this.built = true;
            initLayout();
        }
        onReset();
        clearItemText();
    }

    public int getState() {
        return this.id;
    }

    /** Pushed on the screen stack (ScreenStack.push): the next start shows it anew. */
    public void pause() {
        this.entering = true;
        onPause();
    }

    /** Taken off the screen stack. */
    public void resume() { }

    /**
     * Made the current screen, when shown and on return from a screen above it: fills the form
     * through its hooks, lays it out and keeps or restores the focus (the first selectable item
     * when autoSelect and none is focused).
     */
    public void start() {
        // The focused item is taken before the hooks run, because they may rebuild the items or
        // clear the focus; it is found again by identity after the layout.
        FormItem focused = getSelectedItem();
        populate();
        loadFields();
        refreshMenu();
        loadCountryData();
        // entering is set only by pause, so onEnter runs on the first start after a push and
        // refresh runs on every other start.
        if (this.entering) {
            onEnter();
        } else {
            refresh();
        }
        onShow();
        onActivate();
        onRefresh();
        this.entering = false;
        layoutItems();
        // The focus is restored only when the hooks left none. The old item gets its new index if
        // it is still in the form; otherwise the first selectable item is focused when autoSelect
        // is set.
        if (getSelectedItem() == null) {
            int i = this.formItems.indexOf(focused);
            if (i < 0 && this.autoSelect) {
                i = nextFocusable(-1, 1);
            }
            if (i >= 0) {
                focus(i);
            }
        }
    }

    /** No longer the current screen: closes the menu and the text input. */
    public void stop() {
        closeMenu();
        this.keyboard.close(false);
        onHide();
    }

    public void close() { }

    /** Shows changed data: refreshes the items and lays them out again. */
    public void update() {
        onRefresh();
        layoutItems();
    }

    /* Building. */

    /** Build hook: subclasses create their items and commands here. */
    public void initLayout() { }

    /** Starts the layout afresh: no focus, scrolled to the top. */
    public void resetLayout() {
        this.focusIndex = -1;
        this.scrollY = 0;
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
        // A null or absent anchor gives -1, so the item goes at the end.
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
            // Only the first item with that id is replaced; when none has it, nothing changes.
            if (((FormItem) this.formItems.elementAt(i)).id == item.id) {
                this.formItems.setElementAt(item, i);
                return;
            }
        }
    }

    /** The next free item id (one above the largest); fromStart gives 0 for an empty form. */
    public int nextItemId(boolean fromStart) {
        // Ids below 0 are never returned; ids 2, 7 and 3 give 8.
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
        // An item that is not in the form gives index 0 here and returns null, not the first item.
        int i = item == null ? 0 : this.formItems.indexOf(item) + 1;
        if (i <= 0 && item != null) {
            return null;
        }
        return i < this.formItems.size() ? (FormElement) this.formItems.elementAt(i) : null;
    }

    /** Makes the item with this id selectable or not. */
    public void setItemEnabled(int id, boolean enabled) {
        // Every item with this id changes, not only the first.
        for (int i = 0; i < this.formItems.size(); i++) {
            FormItem item = (FormItem) this.formItems.elementAt(i);
            if (item.id == id) {
                item.setSelectable(enabled);
            }
        }
    }

    /* Commands. */

    public void addCommand(Command command) {
        this.menu.add(command);
    }

    /**
     * Adds the soft (built-in) command with this id at this place in the menu: 0 exit, 5 cancel,
     * 6 back, 7 save, 8 clear, 9 select (see Command.soft).
     */
    public void addSoftCommand(int id) {
        this.menu.addSoft(id);
    }

    /** Removes all commands and soft commands. */
    public void clearItemCommands() {
        this.menu.clear();
    }

    /** Applies the changed command list to the menu. */
    public void applyCommands() {
        this.menu.refresh();
    }

    /** The soft-command type of a command, or -1 for the form's own commands. */
    public int getCommandType(Command command) {
        return this.menu.typeOf(command);
    }

    public boolean isMenuOpen() {
        return this.menu.isOpen();
    }

    /** Opens the command menu (when it has entries), after updateSelector updates them. */
    public void openMenu() {
        updateSelector();
        this.menu.open();
    }

    public void closeMenu() {
        this.menu.close();
    }

    /**
     * Carries out a chosen command: soft exit goes to onExit, soft back and cancel to onBack,
     * any other command to onCommand, then the form is updated. A command that is off does nothing.
     */
    public void choose(Command command) {
        // The form is updated only when the menu carried the command out.
        if (this.menu.choose(command)) {
            update();
        }
    }

    /* Focus. */

    /** Focuses the item with this id. */
    public void selectItem(int id, boolean scroll) {
        for (int i = 0; i < this.formItems.size(); i++) {
            if (((FormItem) this.formItems.elementAt(i)).id == id) {
                focus(i);
                return;
            }
        }
    }

    /** Focuses this item, when it is in the form. */
    public void setFocus(FormElement item, boolean scroll) {
        int i = this.formItems.indexOf(item);
        if (i >= 0) {
            focus(i);
        }
    }

    /** Focuses the item at index i, scrolls it into view and tells onSelectionChanged. */
    private void focus(int i) {
        this.focusIndex = i;
        FormItem item = (FormItem) this.formItems.elementAt(i);
        int view = viewHeight();
        // Scrolls as little as needed: an item above the view goes to its top, and an item below
        // it goes to its bottom. With a view of 100, top 150, height 20 and scrollY 0, the new
        // scrollY is 70.
        if (item.top < this.scrollY) {
            scrollTo(item.top, false);
        } else if (item.top + item.height > this.scrollY + view) {
            scrollTo(item.top + item.height - view, false);
        }
        onSelectionChanged();
    }

    /** Index of the next selectable item from index from in direction dir, or -1. */
    private int nextFocusable(int from, int dir) {
        // A start of -1 with dir 1 begins at item 0; the search does not wrap around.
        for (int i = from + dir; i >= 0 && i < this.formItems.size(); i += dir) {
            if (((FormItem) this.formItems.elementAt(i)).selectable) {
                return i;
            }
        }
        return -1;
    }

    public FormItem getSelectedItem() {
        // focusIndex can be left out of range after items are removed, so it is checked here.
        if (this.focusIndex < 0 || this.focusIndex >= this.formItems.size()) {
            return null;
        }
        return (FormItem) this.formItems.elementAt(this.focusIndex);
    }

    public int getSelectedIndex() {
        return this.focusIndex;
    }

    /** Scrolls the items so that y is at the top of the view (kept within the content). */
    public void scrollTo(int y, boolean animate) {
        // Content shorter than the view gives a negative max, which is then clamped to 0. With
        // content 300 and view 200, y 250 gives 100.
        int max = this.contentHeight - viewHeight();
        this.scrollY = y > max ? max : y;
        if (this.scrollY < 0) {
            this.scrollY = 0;
        }
    }

    /* Layout and painting. */

    private static final int MARGIN = 2;

    /** Height of the items' view: the screen less title, header and soft-key bar. */
    private int viewHeight() {
        return this.height - Command.titleHeight(this.title) - this.headerHeight - Command.softBarHeight();
    }

    /** Lays the items out again after their contents changed. */
    public void layoutItems() {
        int y = 0;
        for (int i = 0; i < this.formItems.size(); i++) {
            FormItem item = (FormItem) this.formItems.elementAt(i);
            item.top = y;
            // Each item is laid out inset by MARGIN on both sides, and the tops add up in display
            // order.
            y += item.measureRow(MARGIN, this.width - (MARGIN << 1));
        }
        this.contentHeight = y;
        // The content height changed, so the scroll offset is clamped again.
        scrollTo(this.scrollY, false);
    }

    /** Height left below the items. */
    public int freeHeight() {
        // Lays out first so that contentHeight is current; the result is negative when the items
        // overflow the view.
        layoutItems();
        return viewHeight() - this.contentHeight;
    }

    public int currentWidth() {
        return this.width;
    }

    public void invalidate(boolean all) {
        manager.invalidate();
    }

    public void repaint() {
        manager.invalidate();
    }

    public boolean hasRoute() {
        return false;
    }

    /** Paints the header (headerHeight high, at y 0 below the title); nothing by default. */
    protected void paint(Graphics g) { }

    /**
     * Paints the whole form: the title, the header (paint), the items in view, the soft-key bar
     * and the open menu. The size is ScreenMetrics' (the clip's while that is unknown).
     */
    public void paintForm(Graphics g) {
        // A ScreenMetrics size of 0 means it is not yet known.
        int w = ScreenMetrics.width > 0 ? ScreenMetrics.width : g.getClipWidth();
        int h = ScreenMetrics.height > 0 ? ScreenMetrics.height : g.getClipHeight();
        // A new screen size changes the row widths, so the items are laid out again.
        if (w != this.width || h != this.height) {
            this.width = w;
            this.height = h;
            layoutItems();
        }
        g.setClip(0, 0, w, h);
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, w, h);
        Command.paintTitle(g, this.title, w);
        int top = Command.titleHeight(this.title);
        if (this.headerHeight > 0) {
            // The header paints from y 0, clipped to its own height; the origin is moved back
            // before the items are painted.
            g.translate(0, top);
            g.setClip(0, 0, w, this.headerHeight);
            g.setColor(FormItem.TEXT);
            paint(g);
            g.translate(0, -top);
            top += this.headerHeight;
        }
        int view = viewHeight();
        g.setClip(0, top, w, view);
        for (int i = 0; i < this.formItems.size(); i++) {
            FormItem item = (FormItem) this.formItems.elementAt(i);
            // Converts the item's content y to screen y; only rows that overlap the view are
            // painted, and the clip trims any partly visible row.
            int y = top + item.top - this.scrollY;
            if (y < top + view && y + item.height > top) {
                item.paintRow(g, y, i == this.focusIndex);
            }
        }
        // The clip is reset to the whole screen so that the soft-key bar and menu can paint below
        // the view.
        g.setClip(0, 0, w, h);
        if (this.keyboard.isActive()) {
            Command.paintSoftBar(g, w, h, false, StringTable.getString(Command.LABEL_OK),
                    StringTable.getString(Command.LABEL_CLEAR));
        } else {
            this.menu.paint(g, w, h);
        }
    }

    /* Keys. */

    /**
     * A key press from the canvas (MIDP key code and game action). The open menu takes the keys
     * first, then the open text input; otherwise the left soft key opens the menu, the right soft
     * key (or clear) goes back or exits, up and down move the focus, fire activates the focused
     * item, left and right step, and a char key types into the focused text field (or goes to
     * onDigitKey).
     */
    public void keyPressed(int keyCode, int gameAction) {
        // A positive key code is a char key. Its game action is dropped so that number keys mapped
        // to UP, DOWN or FIRE type instead of moving the focus.
        if (keyCode > 0) {
            gameAction = 0;
        }
        if (this.menu.isOpen()) {
            menuKey(keyCode, gameAction);
        } else if (!this.keyboard.isActive() || !editKey(keyCode, gameAction)) {
            formKey(keyCode, gameAction);
        }
        // Every key press repaints, whoever handled it.
        manager.invalidate();
    }

    /** A key for the open menu: carries out the entry it chooses. */
    private void menuKey(int keyCode, int gameAction) {
        Command command = this.menu.key(keyCode, gameAction);
        if (command != null) {
            choose(command);
        }
    }

    /** Keys of the open text input; false for a key it leaves to the form (up, down). */
    private boolean editKey(int keyCode, int gameAction) {
        // The left soft key or fire commits the input; the text may change the row's height, so
        // the items are laid out again.
        if (keyCode == Command.KEY_SOFT_LEFT || gameAction == Canvas.FIRE) {
            this.keyboard.close(true);
            layoutItems();
        } else if (keyCode == Command.KEY_SOFT_RIGHT || keyCode == Command.KEY_CLEAR
                || gameAction == Canvas.LEFT) {
            // These keys delete one char. When there is nothing to delete, the right soft key and
            // clear close the input as stop does, but LEFT never closes it.
            if (!this.keyboard.delete() && gameAction != Canvas.LEFT) {
                this.keyboard.close(false);
            }
        } else if (gameAction == Canvas.RIGHT) {
            this.keyboard.next();
        } else if (keyCode > 0) {
            this.keyboard.handle((char) keyCode, ' ');
        } else if (gameAction == Canvas.UP || gameAction == Canvas.DOWN) {
            this.keyboard.close(true);
            layoutItems();
            return false;
        }
        return true;
    }

    private void formKey(int keyCode, int gameAction) {
        if (keyCode == Command.KEY_SOFT_LEFT) {
            openMenu();
        } else if (keyCode == Command.KEY_SOFT_RIGHT || keyCode == Command.KEY_CLEAR) {
            this.menu.goBack();
        } else if (keyCode > 0) {
            FormItem item = getSelectedItem();
            // The key that opens the input is typed into it as well, so the first press is not
            // lost.
            if (item instanceof NumericField && item.isActive()) {
                this.keyboard.open((NumericField) item);
                this.keyboard.handle((char) keyCode, ' ');
            } else {
                onDigitKey(keyCode);
            }
        } else if (gameAction == Canvas.UP || gameAction == Canvas.DOWN) {
            int dir = gameAction == Canvas.UP ? -1 : 1;
            int i = nextFocusable(this.focusIndex, dir);
            if (i >= 0) {
                focus(i);
            } else {
                // With no selectable item further in that direction, the view scrolls by a
                // quarter; a view of 200 moves 50.
                scrollTo(this.scrollY + dir * (viewHeight() >> 2), false);
            }
        } else if (gameAction == Canvas.LEFT) {
            onStepBackward(2);
        } else if (gameAction == Canvas.RIGHT) {
            onStepForward(2);
        } else if (gameAction == Canvas.FIRE) {
            fire();
        }
    }

    /** Fire: onFire, then the focused item's action (onItemAction) when it is active. */
    private void fire() {
        onFire();
        FormItem item = getSelectedItem();
        // onFire runs even when no item is focused or the focused item is inactive.
        if (item != null && item.isActive()) {
            onItemAction(item);
            update();
        }
    }

    /* Hooks. */

    protected void onEnter() { }

    protected void onShow() { }

    protected void onActivate() { }

    protected void onHide() { }

    protected void onPause() { }

    protected void onReset() { }

    /** The soft exit command: the application exits. */
    protected void onExit() {
        manager.midlet.exitApp();
    }

    protected void onRefresh() { }

    protected void populate() { }

    protected void loadFields() { }

    protected void refreshMenu() { }

    protected void loadCountryData() { }

    protected void refresh() { }

    protected void clearItemText() { }

    /** Clears the commands and the focus before populate adds them again. */
    protected void onSelectReset() {
        // Subclasses call this before populate adds the commands again, so that commands are not
        // doubled and the stale focus index is dropped.
        clearItemCommands();
        this.focusIndex = -1;
    }

    /** Called when the focused item changed. */
    protected void onSelectionChanged() { }

    /** Returns true when the menu must be refreshed. */
    protected boolean updateSelector() {
        return false;
    }

    /** An item was activated. */
    protected void onItemAction(FormElement item) { }

    /**
     * A command was chosen; here the soft ones the form leaves to the base: select (9) activates
     * the focused item, clear (8) empties the focused text field.
     */
    protected void onCommand(Command command) {
        int type = getCommandType(command);
        FormItem item = getSelectedItem();
        // The soft-command types: 9 is select and 8 is clear.
        if (type == 9) {
            fire();
        } else if (type == 8 && item instanceof NumericField && item.isActive()) {
            item.setText(null);
        }
    }

    protected void onDigitKey(int keyCode) { }

    /** Back: the screen stack goes back one screen. */
    protected void onBack() {
        manager.goBack(1);
    }

    protected void onPointer(int x, int y) { }

    protected void onStepBackward(int step) { }

    protected void onStepForward(int step) { }

    protected void onFire() { }
}
