package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The program's own menu/soft command: a label (text or string id), a type and an enabled flag.
 */
public class Command {
    /** Label text; null when the label is given by string id. */
    public String label;
    /** String id of the label, or -1. */
    public short labelId;
    public int type;
    public int priority;
    /** A command that is off is shown in the menu but can't be chosen. */
    public boolean enabled;

    public Command(short labelId) {
        // Type 0 is also the soft exit id. A command counts as soft only when added by
        // CommandMenu.addSoft, so this one is not exit.
        this(labelId, 0, 0);
    }

    public Command(short labelId, int type, int priority) {
        this.labelId = labelId;
        this.type = type;
        this.priority = priority;
        this.enabled = true;
    }

    public Command(String label) {
        this(label, 0);
    }

    public Command(String label, int type) {
        this.label = label;
        // -1 marks a text label, so getLabel returns label and never looks up the string table.
        this.labelId = -1;
        this.type = type;
        this.enabled = true;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The label to show: the text when one is set, else the string table's text for labelId
     * (read each time, so it follows the current string table), else "".
     */
    public String getLabel() {
        if (this.label != null) {
            return this.label;
        }
        return this.labelId >= 0 ? StringTable.getString(this.labelId) : "";
    }

    /* The title bar, the command menu and the soft-key bar the forms and screens share. */

    /** Key codes of the soft keys and the clear key (MicroEmulator's default device). */
    static final int KEY_SOFT_LEFT = -6;
    static final int KEY_SOFT_RIGHT = -7;
    static final int KEY_CLEAR = -8;

    /** String ids of the soft-key labels. */
    static final short LABEL_OK = 384;
    static final short LABEL_CANCEL = 385;
    static final short LABEL_BACK = 420;
    static final short LABEL_EXIT = 376;
    static final short LABEL_SAVE = 379;
    static final short LABEL_CLEAR = 428;

    /**
     * String ids of the labels of the soft (built-in) commands by id: 0 exit, 5 cancel, 6 back,
     * 7 save, 8 clear, 9 select (OK); -1 where no label is known (1-4, 10, 11: not in the menu).
     */
    private static final short[] SOFT_LABELS = { LABEL_EXIT, -1, -1, -1, -1, LABEL_CANCEL,
            LABEL_BACK, LABEL_SAVE, LABEL_CLEAR, LABEL_OK, -1, -1 };

    /** The soft (built-in) command with this id; its type is the id. */
    static Command soft(int id) {
        // Ids outside the table get labelId -1. Example: soft(9) has labelId 384 and type 9, while
        // soft(12) has labelId -1.
        return new Command(id >= 0 && id < SOFT_LABELS.length ? SOFT_LABELS[id] : -1, id, 0);
    }

    /** The soft command for the right soft key: back (6) or cancel (5), else exit (0); or null. */
    static Command backCommand(Vector softCommands) {
        Command exit = null;
        for (int i = 0; i < softCommands.size(); i++) {
            Command c = (Command) softCommands.elementAt(i);
            // Back or cancel wins over exit wherever each stands in the list. Among several exits,
            // the last one is kept.
            if (c.type == 5 || c.type == 6) {
                return c;
            }
            if (c.type == 0) {
                exit = c;
            }
        }
        return exit;
    }

    /** The commands the menu lists: all but the soft commands that have no label. */
    static Vector menuEntries(Vector commands, Vector softCommands) {
        Vector entries = new Vector();
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            // Only soft commands need a label id to be listed. The owner's commands are listed
            // even with labelId -1, because they carry text.
            if (!softCommands.contains(c) || c.labelId >= 0) {
                entries.addElement(c);
            }
        }
        return entries;
    }

    static int softBarHeight() {
        // Text is drawn 2 px below the bar's top, so the 4 leaves 2 px above and below one line.
        return AppConstants.defaultFont.lineHeight + 4;
    }

    /** Height of the title bar: none without a title. */
    static int titleHeight(String title) {
        return title != null && title.length() > 0 ? AppConstants.titleFont.lineHeight + 4 : 0;
    }

    /** Paints the title bar (titleHeight high) at the top of the screen, the title centred. */
    static void paintTitle(Graphics g, String title, int width) {
        int h = titleHeight(title);
        if (h > 0) {
            g.setColor(0x203040);
            g.fillRect(0, 0, width, h);
            g.setColor(0xFFFFFF);
            AppConstants.titleFont.drawRange(title.toCharArray(), g, 0, title.length(), width >> 1, 2,
                    Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * Paints the soft-key bar at the bottom of the screen: on the left a menu sign (menuSign) or
     * the left label, on the right the right label (either may be null).
     */
    static void paintSoftBar(Graphics g, int width, int height, boolean menuSign, String left,
            String right) {
        Font font = AppConstants.defaultFont;
        int h = softBarHeight();
        int y = height - h;
        g.setColor(0x203040);
        g.fillRect(0, y, width, h);
        g.setColor(0xFFFFFF);
        if (menuSign) {
            for (int i = 0; i < 3; i++) {
                // Three 2-px bars 4 px apart, with tops at mid - 5, mid - 1 and mid + 3, centred
                // on the bar's middle.
                g.fillRect(4, y + (h >> 1) - 5 + i * 4, 12, 2);
            }
        } else if (left != null) {
            font.drawRange(left.toCharArray(), g, 0, left.length(), 3, y + 2, Graphics.LEFT | Graphics.TOP);
        }
        if (right != null) {
            font.drawRange(right.toCharArray(), g, 0, right.length(), width - 3, y + 2,
                    Graphics.RIGHT | Graphics.TOP);
        }
    }

    /**
     * Paints the menu of entries just above bottom: one row per label, the row at index
     * highlighted, the commands that are off dimmed. As many rows as fit above bottom show; the
     * rows scroll so that the one at index is among them.
     */
    static void paintMenu(Graphics g, Vector entries, int index, int width, int bottom) {
        Font font = AppConstants.defaultFont;
        int rowHeight = font.lineHeight + 4;
        // Example: bottom 200 with rowHeight 20 gives (200 - 2) / 20 = 9 rows at most.
        int rows = Math.min(entries.size(), (bottom - 2) / rowHeight);
        // When index is past the rows that fit, it becomes the last row shown: index 12 with 9
        // rows shows rows 4 to 12.
        int first = Math.max(0, index - rows + 1);
        // The 2 leaves room for a 1-px frame line above and below the rows.
        int h = rows * rowHeight + 2;
        int w = width - 8;
        int top = bottom - h;
        g.setColor(0xFFFFFF);
        g.fillRect(4, top, w, h);
        g.setColor(FormItem.FRAME);
        g.drawRect(4, top, w - 1, h - 1);
        for (int i = first; i < first + rows; i++) {
            Command c = (Command) entries.elementAt(i);
            int y = top + 1 + (i - first) * rowHeight;
            if (i == index) {
                g.setColor(FormItem.FOCUS);
                g.fillRect(5, y, w - 2, rowHeight);
            }
            g.setColor(!c.enabled ? FormItem.DIM : i == index ? FormItem.FOCUS_TEXT : FormItem.TEXT);
            String label = c.getLabel();
            font.drawRange(label.toCharArray(), g, 0, label.length(), 8, y + 2, Graphics.LEFT | Graphics.TOP);
        }
    }
}
