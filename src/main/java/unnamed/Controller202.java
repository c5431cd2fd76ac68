package unnamed;

/**
 * Session 202 (built by HandlerRegistry.getSession): the name its handler 213 holds, in a field
 * that can be selected only while the handler is editable (help shows it read-only), with Back.
 */
public class Controller202 extends FormBase {

    private SettingsScreen owner;
    private NumericField field;

    public Controller202(int id, Handler handler) {
        super(id, StringTable.getString(197), 0);
        // The handler must be a SettingsScreen, or this cast throws.
        this.owner = (SettingsScreen) handler;
    }

    public void initLayout() {
        super.initLayout();
        super.resetLayout();
        this.field = new NumericField(this, 1, -1);
        this.field.setLabel(StringTable.getChars(276), 0);
        addItem(this.field);
        addSoftCommand(6);
    }

    protected void populate() {
        // The field is refilled on every populate, so its text and whether it can be selected
        // follow the handler's current state.
        this.field.setText(this.owner.name);
        this.field.setSelectable(this.owner.editable);
    }
}
