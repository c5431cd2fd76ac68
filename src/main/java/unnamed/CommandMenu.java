package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The commands of a form or screen (FormBase, ScreenBase), the soft ones among them, and the
 * command menu while it is open: its entries and the highlighted one. The owner supplies its
 * hooks for the chosen commands (exit, back, command).
 */
public abstract class CommandMenu {
    /** The menu commands (Command), the soft ones among them, in the order added. */
    public final Vector commands = new Vector();
    /** The soft (built-in) commands (Command, type = soft id), in the order added. */
    public final Vector softKeys = new Vector();
    /** The open menu's entries, or null when it is closed. */
    private Vector entries;
    private int index;

    /** The owner's hooks: the soft exit command, soft back or cancel, any other command. */
    abstract void exit();

    abstract void back();

    abstract void command(Command command);

    /** Adds a command at the end; null is ignored. */
    void add(Command command) {
        if (command != null) {
            this.commands.addElement(command);
        }
    }

    /** Adds the soft (built-in) command with this id (see Command.soft). */
    void addSoft(int id) {
        Command command = Command.soft(id);
        this.softKeys.addElement(command);
        // The soft command is added to both lists, so it also shows in the menu when it has a
        // label.
        this.commands.addElement(command);
    }

    /** Removes all commands and soft commands. */
    void clear() {
        this.commands.removeAllElements();
        this.softKeys.removeAllElements();
    }

    /** The soft-command type of a command, or -1 for the owner's own commands. */
    int typeOf(Command command) {
        // contains compares with the equals Command inherits, which is identity, so only the
        // objects made by addSoft count as soft.
        return this.softKeys.contains(command) ? command.type : -1;
    }

    boolean isOpen() {
        return this.entries != null;
    }

    /** Opens the menu at its first entry, when it has entries. */
    void open() {
        Vector entries = Command.menuEntries(this.commands, this.softKeys);
        // With no entries the menu stays closed and isOpen stays false.
        if (entries.size() > 0) {
            this.entries = entries;
            this.index = 0;
        }
    }

    void close() {
        this.entries = null;
    }

    /** Takes the changed command list into the open menu (the index kept within it). */
    void refresh() {
        if (this.entries != null) {
            this.entries = Command.menuEntries(this.commands, this.softKeys);
            // An index past the new end goes back to the first entry, not to the last.
            if (this.index >= this.entries.size()) {
                this.index = 0;
            }
        }
    }

    /**
     * A key while the menu is open: the left soft key or fire closes it and returns the entry to
     * carry out (unless it is off); the right soft key or clear closes it; up and down move round
     * the entries. Null when there is nothing to carry out.
     */
    Command key(int keyCode, int gameAction) {
        // Only called while the menu is open, since entries is read without a null check.
        if (keyCode == Command.KEY_SOFT_LEFT || gameAction == Canvas.FIRE) {
            Command command = (Command) this.entries.elementAt(this.index);
            // An entry that is off leaves the menu open and returns null.
            if (command.enabled) {
                this.entries = null;
                return command;
            }
        } else if (keyCode == Command.KEY_SOFT_RIGHT || keyCode == Command.KEY_CLEAR) {
            this.entries = null;
        } else if (gameAction == Canvas.UP || gameAction == Canvas.DOWN) {
            int n = this.entries.size();
            // Adding n - 1 modulo n steps back one. With 5 entries, UP from 0 gives 4 and DOWN
            // from 4 gives 0.
            this.index = (this.index + (gameAction == Canvas.UP ? n - 1 : 1)) % n;
        }
        return null;
    }

    /**
     * Carries out a chosen command: soft exit goes to exit, soft back and cancel to back, any
     * other command to command. A command that is off does nothing (false).
     */
    boolean choose(Command command) {
        if (!command.enabled) {
            return false;
        }
        int type = typeOf(command);
        if (type == 0) {
            exit();
        } else if (type == 5 || type == 6) {
            back();
        } else {
            command(command);
        }
        return true;
    }

    /** The back key with the menu closed: exit when the soft command it stands for is exit. */
    void goBack() {
        Command back = Command.backCommand(this.softKeys);
        // Type 0 here means the soft commands hold exit but neither back nor cancel. With no soft
        // command at all, back is called.
        if (back != null && back.type == 0) {
            exit();
        } else {
            back();
        }
    }

    /**
     * Paints the footer of a width x height screen: with the menu open, OK and back in the
     * soft-key bar and the menu above it; else a menu sign when there are menu entries, and on
     * the right the back command's label.
     */
    void paint(Graphics g, int width, int height) {
        if (this.entries != null) {
            Command.paintSoftBar(g, width, height, false, StringTable.getString(Command.LABEL_OK),
                    StringTable.getString(Command.LABEL_BACK));
            Command.paintMenu(g, this.entries, this.index, width, height - Command.softBarHeight());
        } else {
            Command back = Command.backCommand(this.softKeys);
            boolean menuSign = Command.menuEntries(this.commands, this.softKeys).size() > 0;
            Command.paintSoftBar(g, width, height, menuSign, null,
                    StringTable.getString(back != null ? back.labelId : Command.LABEL_BACK));
        }
    }
}
