package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Handler 601, owner of the dialling-code / address form (MenuScreen2): holds the country list,
 * the selected country, the stored code lists and the codes last submitted.
 */
public class DialSettings extends ScreenBase2 {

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

    public String codeOne;
    public String codeTwo;
    public String codeFour;
    public String codeFive;
    public String codeSix;

    public DialSettings(int index, Game owner) {
        super(index, owner);
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    public void saveCodes(String codeOne, String codeTwo, String codeFour, String codeFive, String codeSix) {
        this.codeOne = codeOne;
        this.codeTwo = codeTwo;
        this.codeFour = codeFour;
        this.codeFive = codeFive;
        this.codeSix = codeSix;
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
        if (countryCodes == null || selectedCountry < 0 || selectedCountry >= countryCodes.length) {
            return "";
        }
        return countryCodes[selectedCountry];
    }
    public void show(ScreenBase2 caller) {
    }
}
