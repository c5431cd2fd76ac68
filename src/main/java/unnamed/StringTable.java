/*
 * Serves localized strings from one static byte array. load reads a big-endian entry count at
 * bytes 4 to 7; a table of 4-byte big-endian offsets follows from byte 8, then the string data,
 * with offsets relative to the end of that table. Lookups read an id's offset and decode through
 * LocaleResolver.decodeChars. A bad id or failed decode returns a "** id" marker instead of
 * throwing. The replace helpers substitute every occurrence of a pattern in the looked-up or given
 * text.
 */
package unnamed;

/**
 * Table with localized strings.
 */
public final class StringTable {
    
	/* Private static members */
	
    private static int entryCount = 0;
    /**
     * Index table start; string offsets are added to dataOffset, not to 0.
     */
    private static int indexOffset = 0;
    private static int dataOffset = 0;
    private static byte[] data;
        
    /**
     * Load table and initialize static table members.
     * @param data Byte array with string table.
     */
    public static final void load(byte[] data) {
        // The caller's array itself is kept, so later changes to it show in lookups.
        StringTable.data = data;
        entryCount =
            ((((int)data[4] & 0xff) << 24) |
             (((int)data[5] & 0xff) << 16) |
             (((int)data[6] & 0xff) << 8) |
             ((int)data[7] & 0xff));
        indexOffset = 8;
        // Example: 10 entries take 40 index bytes, so string data starts at byte 48.
        dataOffset = 8 + (entryCount << 2);        
    }

    /**
     * Return string from string table.
     * @param id String id.
     * @return String.
     */
    public static final String getString(int id) {
        return new String(getChars(id));
    }

    public static final String getStringReplaced(int id, String search, char[] replace) {
        return new String(replaceAllChars(getChars(id), search.toCharArray(), replace));
    }

    public static final String getStringReplacedText(int id, String search, String replace) {
        return getStringReplaced(id, search, replace.toCharArray());
    }

    public static final String replaceAll(String srcText, String search, String replace) {
        return new String(replaceAllChars(srcText.toCharArray(), search.toCharArray(), replace.toCharArray()));
    }

    public static final char[] getCharsReplaced(int id, String search, String replace) {
        char[] sourceChars = getChars(id);
        // With a null search or replace, the string is returned unchanged.
        if ((search != null) && (replace != null)) {
            sourceChars = replaceAllChars(sourceChars, search.toCharArray(), replace.toCharArray());
        }
        return sourceChars;
    }

    /**
     * Return string from table with the suffix copied into its last characters.
     * @param id String id.
     * @param suffix Suffix, may be null.
     * @return Characters of the string.
     */
    public static final char[] getCharsWithSuffix(int id, String suffix) {
        char[] str;
        int suffixLen = 0;

        if (suffix != null) {
            suffixLen = suffix.length();
        }

        // Before load, entryCount is 0, so every id gets the out-of-range marker and data is never
        // touched.
        if (id >= 0 && id < entryCount) {
            // Calculate start position.
            int position = indexOffset + (id << 2);
            // Example: id 3 reads bytes 20 to 23; a stored 100 becomes 100 + dataOffset.
            int start =
                ((((int)data[position++] & 0xff) << 24) |
                 (((int)data[position++] & 0xff) << 16) |
                 (((int)data[position++] & 0xff) << 8) |
                 ((int)data[position] & 0xff));
            start += dataOffset;
            if ((str = LocaleResolver.decodeChars(data, start, suffixLen, true)) == null) {
                str = (new StringBuffer().append("** ").append(id).append(" bad UTF").toString()).toCharArray();
            } else {
                // Modify string.
                int offset = str.length - suffixLen;
                for (int i = 0; i < suffixLen; i++) {
                    str[offset++] = suffix.charAt(i);
                }
            }
        } else {
            str = (new StringBuffer().append("** ").append(id).append(" out of range").toString()).toCharArray();
        }
        return str;
    }
    
    /**
     * Return characters of a string from the table.
     * @param id String id.
     * @return Characters of the string.
     */
    public static final char[] getChars(int id) {
        char[] str;

        // Same lookup as getCharsWithSuffix, with no extra slots asked of decodeChars.
        if (id >= 0 && id < entryCount) {
            // Calculate start position.
            int position = indexOffset + (id << 2);
            int start =
                ((((int)data[position++] & 0xff) << 24) |
                 (((int)data[position++] & 0xff) << 16) |
                 (((int)data[position++] & 0xff) << 8) |
                 ((int)data[position] & 0xff));
            start += dataOffset;
            if ((str = LocaleResolver.decodeChars(data, start, 0, true)) == null) {
                str = (new StringBuffer().append("** ").append(id).append(" bad UTF").toString()).toCharArray();
            }
        } else {
            str = (new StringBuffer().append("** ").append(id).append(" out of range").toString()).toCharArray();
        }
        return str;
    }
    
    /**
     * Each pass scans from index 0 for the first full match, rebuilds the array around it and
     * repeats until a pass finds none. Example: "a-b-c" with "-" to "+" gives "a+b-c", then
     * "a+b+c", then stops.
     */
    private static char[] replaceAllChars(char[] src, char[] ref, char[] replace) {
        int startPos = -1;
        int endPos = -1;
        boolean leave = true;
        char[] stringTemp = null;
    
        do {
            leave = false;
            
            // find pattern if exist pattern calculate pos.
            for (int srcI = 0; srcI < src.length && !leave; srcI++) {
                if (src[srcI] == ref[0]) {
                    int refIt = ref.length;
                    startPos = srcI;
                    endPos = srcI;
                    // endPos advances per matched character; a partial match cut off by the end of
                    // src leaves leave false, so scanning goes on.
                    for (int refI = 0; refI < ref.length && endPos < src.length; refI++) {
                        if (src[endPos] == ref[refI]) {
                             refIt--;
                             // endPos stays on the last matched character.
                             if (refIt == 0) {
                                leave = true;
                                break;
                             }
                             endPos++;
                        } else
                             break;
                    }
                }
            }
    
            // replace the string pattern
            if (leave) {
                int i = 0;
                // Length is the prefix, the replacement and the tail after endPos. Example:
                // "abXYcd" with "XY" to "Q": 2 + 1 + (6 - 3 - 1) = 5, giving "abQcd".
                stringTemp = new char[startPos + replace.length
                                      + (src.length - endPos - 1)];
                // (part A)
                for (int a = 0; a < startPos; a++) {
                    stringTemp[i++] = src[a];
                }
                // (part B)
                for (int b = 0; b < replace.length; b++) {
                    stringTemp[i++] = replace[b];
                }
                // (part C)
                for (int c = endPos + 1; c < src.length; c++) {
                    stringTemp[i++] = src[c];
                }
                src = stringTemp;
            }
        } while (leave);
    
        return src;
    }
}
