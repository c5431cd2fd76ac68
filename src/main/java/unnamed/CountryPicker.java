package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The country chooser of the dialling-code form (DialingCodeForm), shown by the host as a session.
 * It has no handler id of its own. Its rows are DialSettings' countries (flag and name);
 * choosing one selects it and goes back to the form, which then shows it (loadCountryData).
 */
public class CountryPicker extends FormBase {
    public DialingCodeForm owner;

    public CountryPicker(DialingCodeForm owner, String title) {
        super(-1, title, 2);
        this.owner = owner;
        addSoftCommand(6);
    }

    public void setOwner(DialingCodeForm owner) {
        this.owner = owner;
    }

    /** One row per country, the selected one focused. */
    protected void populate() {
        removeAllItems();
        String[] names = DialSettings.getCountryNames();
        Image[] flags = DialSettings.getCountryFlags();
        // A null name list gives no rows. flags must have an entry for every name.
        for (int i = 0; names != null && i < names.length; i++) {
            FormItem row = new FormItem(this, i);
            row.setImage(flags[i], true);
            row.setText(names[i]);
            addItem(row);
        }
        selectItem(DialSettings.getSelectedCountry(), false);
    }

    protected void onItemAction(FormElement item) {
        // Row ids are indexes into DialSettings' country arrays, so the id is the country index
        // itself.
        DialSettings.selectedCountry = item.id;
        // The form set dirty before showing the picker, so its next loadCountryData shows this
        // choice.
        manager.goBack(1);
    }
}
