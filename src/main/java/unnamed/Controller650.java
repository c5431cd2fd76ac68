package unnamed;

import java.util.Vector;

/**
 * Session 650, the address book: the stored contacts (ContactStore) by name, then a new-contact
 * row. Choosing a row opens the contact form (651) with the model (handler 650) on that contact.
 */
public class Controller650 extends FormBase {
    private AppModel model;

    public Controller650(int id, Handler handler) {
        super(id, StringTable.getString(496), 2);
        this.model = (AppModel) handler;
        addSoftCommand(6);
    }

    /** One row per contact, the new-contact row last; rebuilt each time the list shows. */
    protected void populate() {
        removeAllItems();
        Vector records = ContactStore.records;
        // The loop runs one step past the last contact (i <= size). That extra row, text 180, is
        // the new-contact row. With no contacts it is the only row.
        for (int i = 0; i <= records.size(); i++) {
            FormItem row = new FormItem(this, i);
            row.setText(i < records.size() ? ((ContactRecord) records.elementAt(i)).name
                    : StringTable.getString(180));
            addItem(row);
        }
    }

    protected void onItemAction(FormElement item) {
        Vector records = ContactStore.records;
        // Row ids equal list positions, so an id equal to the size (the last row) gets a new
        // ContactRecord.
        this.model.record = item.id < records.size() ? (ContactRecord) records.elementAt(item.id)
                : new ContactRecord();
        this.model.owner.showScreen(651, this.model);
    }
}
