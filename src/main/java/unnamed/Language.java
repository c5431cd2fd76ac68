package unnamed;

/**
 * A display language: its locale code and name, its direction and the character ranges its
 * keypad input may produce.
 */
public class Language {
    /**
     * code and displayName are overwritten when the language is switched
     * (LanguageScreen.selectLanguage).
     */
    public String code;
    public String displayName;
    public boolean isRtl;

    /** The main and the alternate character range accepted from input. */
    public char rangeStart = 0;
    /**
     * The defaults span every char value, so a language that sets no range restricts nothing.
     */
    public char rangeEnd = 0xFFFF;
    public char altRangeStart = 0;
    public char altRangeEnd = 0xFFFF;

    public Language(boolean isRtl) {
        this.isRtl = isRtl;
    }

    /** Maps an input character code for this language; the code itself when no mapping applies. */
    public int mapCharacter(int code, int keypadFlags, boolean alternate) {
        // This base class applies no mapping; keypadFlags and alternate are ignored.
        return code;
    }

    /** True when the two characters join (cursive scripts); Latin characters never join. */
    public boolean joins(char a, char b) {
        return false;
    }
}
