package unnamed;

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
    public boolean enabled;

    public Command(short labelId) {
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
        this.labelId = -1;
        this.type = type;
        this.enabled = true;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
