/*
 * Edits a contact record held by the parent model through three fields for name, email and phone.
 * initLayout must run before loadFields, since loadFields writes into the field and value arrays
 * that initLayout creates. Saving trims and caps the name and writes all three values back to the
 * shared record. It then stores the record and either closes the model or hands an update batch to
 * the model's dispatcher. Leaving without saving goes straight back only when nothing changed.
 */
package unnamed;

public final class EditFormScreen extends FormBase {

    private FormItem[]  fields;
    private String[]    values;
    private AppModel  model;
    Command             submitCommand;

    public EditFormScreen(int id, Handler parent) {
        super(id, StringTable.getString(179), 2);
        this.model = (AppModel) parent;
        this.modified = false;
    }

    public final void initLayout() {
        super.initLayout();
        super.resetLayout();
        // Both arrays have three slots in a fixed order (0 name, 1 email, 2 phone), and
        // loadFields, checkMatch and the submit path all index them by number.
        this.fields = new FormItem[3];
        this.values = new String[3];

        FormItem nameField = new NumericField(this, 0, -1);
        nameField.setLayout(1, 2, 1, 0);
        nameField.setLabel(StringTable.getChars(219), 0);
        this.fields[0] = nameField;
        FormItem emailField = new NumericField(this, 1, -1);
        emailField.setLayout(1, 2, 1, 0);
        emailField.setLabel(StringTable.getChars(221), 0);
        this.fields[1] = emailField;
        NumericField phoneField = new NumericField(this, 2, -1);
        phoneField.setLayout(1, 2, 1, 0);
        phoneField.inputType = 12;
        phoneField.setLabel(StringTable.getChars(222), 0);
        phoneField.spacing += 6;
        this.fields[2] = phoneField;
        // Fields are added in slot order, so their order on screen matches the array indices.
        for (int i = 0; i < 3; ++i) {
            if (this.fields[i] != null) {
                this.addItem(this.fields[i]);
            }
        }

        this.submitCommand = new Command(Command.LABEL_SAVE);
        this.addCommand(this.submitCommand);
        this.addSoftCommand(9);
        this.addSoftCommand(8);
        this.addSoftCommand(5);
    }

    /**
     * Fills the fields from the model's current record, reducing the phone to its dial digits
     * before display, and puts focus on the first item.
     */
    public final void loadFields() {
        super.loadFields();
        AppModel model = this.model;
        ContactRecord record = model.record;
        this.values[0] = record.name;
        this.values[1] = record.email;
        this.values[2] = UiUtils.keepDialDigits(record.phone);
        super.selectItem(0, true);
        for (int i = 0; i < this.values.length; ++i) {
            if (this.fields[i] != null) {
                this.fields[i].setText(this.values[i]);
            }
        }
    }

    protected final void checkMatch() {
        // Goes straight back when the edited values equal the stored record
        AppModel model = this.model;
        String name = this.fields[0].getText();
        String email = this.fields[1].getText();
        String phone = this.fields[2].getText();
        // Calls equals on the stored strings, so they must not be null. Submit stores "" instead
        // of null, so that path keeps them non-null. The phone field holds the stored phone's dial
        // digits (loadFields), so those are compared.
        if (model.record.name.equals(name) && model.record.email.equals(email) && UiUtils.keepDialDigits(model.record.phone).equals(phone)) {
            model.owner.goBack(1);
            return;
        }
        // When at least one field differs from the record, state is set to 1 before string 66 is
        // shown as a message for the model.
        model.state = 1;
        model.owner.showMessage(model, StringTable.getString(66), 0);
    }

    /** Back (cancel) asks checkMatch whether the contact changed. */
    protected final void onBack() {
        checkMatch();
    }

    public final void onCommand(Command command) {
        // A null command shows help 651 and does not fall through to the base handler.
        if (command == null) {
            manager.showHelp(651, 0);
        } else if (command == this.submitCommand) {
            String name = ((NumericField) this.fields[0]).text;
            if (name != null) {
                name = name.trim();
                // A name over 50 characters becomes its first 47 plus "...", which is exactly 50;
                // a 60-character name keeps characters 0 to 46.
                if (name.length() > 50) {
                    String head = name.substring(0, 47);
                    name = new StringBuffer().append(head).append("...").toString();
                }
            }

            this.values[0] = name;
            this.values[1] = ((NumericField) this.fields[1]).text;
            this.values[2] = ((NumericField) this.fields[2]).text;
            AppModel model = this.model;
            String newName = this.values[0];
            String newEmail = this.values[1];
            String newPhone = this.values[2];
            // Null field text is stored as an empty string, so the record's strings stay non-null
            // for the equals calls in checkMatch.
            model.record.name = newName != null ? newName : "";
            model.record.email = newEmail != null ? newEmail : "";
            model.record.phone = newPhone != null ? newPhone : "";
            ContactStore.save(model.record);
            // For source kinds 13 and 15, the source's display name or number is set to the new
            // phone so that it follows the edit.
            if (model.record.source.kind == 13) {
                ((NamedSource) model.record.source).displayName = model.record.phone;
            } else if (model.record.source.kind == 15) {
                ((NumberSource) model.record.source).number = model.record.phone;
            }

            // Without a dispatcher, the store save above is the only update, and the model closes.
            if (model.dispatcher == null) {
                model.close(true);
                return;
            }

            // The batch carries one record in slot 0 of either the created or the updated array,
            // and the two counts tell which array to read.
            UpdateBatch batch = new UpdateBatch();
            batch.clear();
            batch.operation = 1;
            // Records without an id are sent as new, the others as updates
            if (model.record.id <= 0L) {
                batch.created[0] = model.record;
                batch.baseIndex = 0;
                batch.updatedCount = 0;
                batch.createdCount = 1;
            } else {
                batch.updated[0] = model.record;
                batch.baseIndex = 0;
                batch.updatedCount = 1;
                batch.createdCount = 0;
            }
            ((Updater) model.dispatcher).apply(batch, model, true);
        } else {
            super.onCommand(command);
        }
    }
}
