package unnamed;

/**
 * Locale-dependent text handling: locale names, string decoding, line breaking and shaping.
 */
public class LocaleResolver {

    /** Told the display languages and direction (UiUtils.setLocales); nothing here depends on them. */
    public static void configure(Language preferredLang, Language fallbackLang, boolean isRtl,
            boolean useBidi, boolean ltr) {
    }

    /** The display name of a locale code; the code itself when no name is known. */
    public static String resolve(String code) {
        for (int i = 0; i < LocaleTable.codes.length; i++) {
            // Calling equals on the table entry means a null code matches nothing and is returned
            // as it is.
            if (LocaleTable.codes[i].equals(code)) {
                return LocaleTable.names[i];
            }
        }
        return code;
    }

    /**
     * Decodes the UTF-8 string at off (a big-endian 16-bit byte length, then the bytes) into a
     * char array with extra free chars at its end. With prefixed false, the bytes run to the end
     * of data. Returns null on malformed data.
     */
    public static char[] decodeChars(byte[] data, int off, int extra, boolean prefixed) {
        if (data == null || off < 0) {
            return null;
        }
        int end;
        if (prefixed) {
            if (off + 2 > data.length) {
                return null;
            }
            // Example: length bytes 0x01 0x02 give 258 data bytes after the prefix, so end = off +
            // 2 + 258.
            end = off + 2 + (((data[off] & 0xff) << 8) | (data[off + 1] & 0xff));
            off += 2;
            if (end > data.length) {
                return null;
            }
        } else {
            end = data.length;
        }
        // Each UTF-8 sequence yields at most one char, so the byte count bounds the char count.
        char[] buf = new char[end - off];
        int n = 0;
        while (off < end) {
            int c = data[off++] & 0xff;
            if (c < 0x80) {
                buf[n++] = (char) c;
            } else if ((c & 0xe0) == 0xc0) {
                if (off >= end || (data[off] & 0xc0) != 0x80) {
                    return null;
                }
                // The two-byte form takes 5 bits from the lead byte and 6 from the next. Example:
                // 0xC3 0xA9 give (3 << 6) | 0x29 = 0xE9.
                buf[n++] = (char) (((c & 0x1f) << 6) | (data[off++] & 0x3f));
            } else if ((c & 0xf0) == 0xe0) {
                if (off + 1 >= end || (data[off] & 0xc0) != 0x80 || (data[off + 1] & 0xc0) != 0x80) {
                    return null;
                }
                buf[n++] = (char) (((c & 0x0f) << 12) | ((data[off] & 0x3f) << 6) | (data[off + 1] & 0x3f));
                off += 2;
            } else {
                return null;
            }
        }
        // Trimmed to the decoded length, plus extra zero chars at the end for the caller.
        char[] out = new char[n + extra];
        System.arraycopy(buf, 0, out, 0, n);
        return out;
    }

    /**
     * Breaks the layout's text into at most maxLines lines, width pixels wide (Layout.wrap).
     */
    public static void layoutLines(Layout layout, Font font, char[] splitChars, char[] boundaryChars,
            int maxLines, int width) {
        layout.wrap(font, splitChars, boundaryChars, maxLines, width);
    }

    /** Would shape chars[start, start + count) in place for cursive scripts; this build leaves them unchanged. */
    public static void shapeRange(char[] chars, int start, int count) {
    }
}
