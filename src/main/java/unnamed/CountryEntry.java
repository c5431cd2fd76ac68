/*
 * Holds one country entry's fields, set once by the constructor; DialSettings copies each entry's
 * name, key and icon into its index-aligned country lists.
 */
package unnamed;

/**
 * One entry of a CountryTable row (/countries.bin).
 */
public class CountryEntry {
    public CountryTable table;
    public String groupName;
    public String name;
    public String key;
    public String type;
    /**
     * Encoded image bytes, which DialSettings turns into the country's flag with Image.createImage
     * over the whole array.
     */
    public byte[] icon;

    public CountryEntry(CountryTable table, String groupName, String name, String key, String type, byte[] icon) {
        this.table = table;
        this.groupName = groupName;
        this.name = name;
        this.key = key;
        this.type = type;
        this.icon = icon;
    }
}
