package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Handler 601, owner of the dialling-code / address form (DialingCodeForm): holds the country list,
 * the selected country, the stored code lists and the codes last submitted.
 */
public class DialSettings extends Handler {

    /** Country names, flags and codes (e.g. "DE--"), index-aligned. */
    public static String[] countryNames;
    public static Image[] countryFlags;
    public static String[] countryCodes;

    /** Index into the country arrays; negative when no country is selected. */
    public static int selectedCountry = -1;

    /** Stored values offered for the code fields: the main list and the other list. */
    public static Vector codeList;
    public static Vector otherCodeList;

    /** 0 or 1, set by the form from its mode (4 gives 0, 5 gives 1). */
    public int dialMode;

    /** When set, the code fields cannot be edited. */
    public boolean readOnly;

    /** The handler the form was opened for (show), which its submit returns to. */
    public Handler caller;

    /** The place the form entered last (saveCodes). */
    private PositionFix place;

    /**
     * Loads the country list from CountryTable (/countries.bin): every entry of every row, with
     * its flag.
     */
    public DialSettings(int index, Game owner) {
        super(index, owner);
        // If the table does not load, the static country arrays stay null, or keep the values from
        // an earlier build.
        CountryTable table = new CountryTable(null);
        if (table.ensureLoaded()) {
            Vector entries = new Vector();
            // Entries are flattened row by row. Index i in the three arrays follows this order and
            // must stay aligned across them.
            for (int i = 0; i < table.entries.length; i++) {
                for (int j = 0; j < table.entries[i].length; j++) {
                    entries.addElement(table.entries[i][j]);
                }
            }
            countryNames = new String[entries.size()];
            countryFlags = new Image[entries.size()];
            countryCodes = new String[entries.size()];
            for (int i = 0; i < countryNames.length; i++) {
                CountryEntry entry = (CountryEntry) entries.elementAt(i);
                countryNames[i] = entry.name;
                countryCodes[i] = entry.key;
                // A null icon throws NullPointerException. Bytes that are not an image make
                // createImage throw IllegalArgumentException.
                countryFlags[i] = Image.createImage(entry.icon, 0, entry.icon.length);
            }
        }
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    /**
     * The form's submit: offers the codes again in the value lists (the prefix in the
     * main list, area code and number in the other) and hands the entered place (the country and
     * the codes) back: to the place screen that opened the form for a new place, else on to the
     * place screen (300).
     */
    public void saveCodes(String prefixCode, String areaCode, String cityCode, String subscriberNumber, String extension) {
        // The prefix goes to the main list; the area code and subscriber number go to the other
        // list. The subscriber number is added last, so it ends up first. cityCode and extension
        // are not stored.
        codeList = remember(codeList, prefixCode);
        otherCodeList = remember(otherCodeList, areaCode);
        otherCodeList = remember(otherCodeList, subscriberNumber);

        StringBuffer text = new StringBuffer();
        StringBuffer entered = new StringBuffer();
        if (selectedCountry >= 0) {
            // A non-negative index requires countryNames to be loaded.
            text.append(countryNames[selectedCountry]);
        }
        String[] codes = {prefixCode, areaCode, cityCode, subscriberNumber, extension};
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] != null && codes[i].trim().length() > 0) {
                // Parts are trimmed and joined by single spaces. For example, a country named "A"
                // with prefix " 12" and number "345" gives "A 12 345".
                text.append(text.length() > 0 ? " " : "").append(codes[i].trim());
                // Holds the same parts without the country name: "12 345" in that example.
                entered.append(entered.length() > 0 ? " " : "").append(codes[i].trim());
            }
        }
        // An entered place (id 0, not -1 "no place"): the route request carries its codes, from
        // which the server places it. The same place entered again is the one a route placed.
        if (place == null || !place.name.equals(text.toString())) {
            place = new PositionFix();
            place.id = 0;
            place.name = text.toString();
            place.codes = entered.toString();
        }

        Handler300 placeHandler = (Handler300) owner.getScreen(300);
        placeHandler.route.location = place;
        // goBack closes the form first. Then either the place screen that opened it is already
        // showing and gets pendingAction 0, or screen 300 is shown.
        owner.goBack(1);
        if (caller == placeHandler) {
            placeHandler.pendingAction = 0;
        } else {
            owner.showScreen(300, placeHandler);
        }
    }

    /** The list with value added (once, first); a null list is made, an empty value is left out. */
    private static Vector remember(Vector list, String value) {
        if (value == null || value.trim().length() == 0) {
            return list;
        }
        if (list == null) {
            list = new Vector();
        }
        // removeElement compares with equals, so a repeated value moves to the front instead of
        // appearing twice. For example, [a, b] plus b gives [b, a].
        list.removeElement(value);
        list.insertElementAt(value, 0);
        return list;
    }

    /**
     * The stored values for a code field; other selects the second list. Null when there are none.
     */
    public static Vector getCodeList(boolean other) {
        return other ? otherCodeList : codeList;
    }

    public static int getSelectedCountry() {
        return selectedCountry;
    }

    public static String[] getCountryNames() {
        return countryNames;
    }

    public static Image[] getCountryFlags() {
        return countryFlags;
    }

    /**
     * The selected country's code, or "" when none is selected.
     */
    public static String getCountryCode() {
        // A missing list or an index out of range gives "", never an exception.
        if (countryCodes == null || selectedCountry < 0 || selectedCountry >= countryCodes.length) {
            return "";
        }
        return countryCodes[selectedCountry];
    }
    /** Shows the form (session 601) for caller, which its submit returns to. */
    public void show(Handler caller) {
        // Stored before the form shows, because saveCodes compares it with the place screen to
        // choose where to go back.
        this.caller = caller;
        owner.showScreen(601, this);
    }
}
