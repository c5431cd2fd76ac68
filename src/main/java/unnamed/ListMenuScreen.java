package unnamed;

import java.util.Vector;

/**
 * The pick-list of stored values for one field of the dialling-code form: the values
 * DialSettings keeps for the field's list (its padding: 1 the other list, else the main list).
 * Choosing one writes it into the field (DialingCodeForm.setItemText) and goes back to the form.
 */
public class ListMenuScreen extends FormBase {
    public DialingCodeForm owner;

    /** Id of the form item the list writes back to. */
    public int itemId;

    public ListMenuScreen(DialingCodeForm owner) {
        super(-1, null, 2);
        this.owner = owner;
        addSoftCommand(6);
    }

    public void show(DialingCodeForm owner) {
        this.owner = owner;
    }

    /**
     * Shows the list for the form's field itemId; nothing when the field has no stored values.
     */
    public static void initMenu(ListMenuScreen list, int itemId) {
        list.itemId = itemId;
        Vector fields = list.owner.formItems;
        for (int i = 0; i < fields.size(); i++) {
            FormElement field = (FormElement) fields.elementAt(i);
            // Only a numeric field with this id has a list; any other id shows nothing.
            if (field.id == itemId && field instanceof NumericField) {
                Vector values = DialSettings.getCodeList(((NumericField) field).padding == 1);
                // With no stored values the list is neither filled nor shown.
                if (values == null) {
                    return;
                }
                list.setTitle(new String(((NumericField) field).label), -1);
                // Rows from an earlier field are removed first.
                list.removeAllItems();
                for (int j = 0; j < values.size(); j++) {
                    // A row's index is its position in the stored values.
                    FormItem row = new FormItem(list, j);
                    row.setText((String) values.elementAt(j));
                    list.addItem(row);
                }
                manager.show(list);
                return;
            }
        }
    }

    protected void onItemAction(FormElement item) {
        this.owner.setItemText(((FormItem) item).getText(), this.itemId);
        // The text is written before going back, so the form shows it when it comes back.
        manager.goBack(1);
    }
}
