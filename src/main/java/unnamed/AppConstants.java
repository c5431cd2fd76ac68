/*
 * Holds the program's shared static settings: voice-prompt timing, timeouts, locale direction,
 * dial-code form layout and map flags. It also holds the fonts and a table of string parameters
 * keyed by numeric id. createFonts must run before any font field is read, because every font
 * field stays null until then. hasParam and getParam look up the same private table.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Application-wide constants, fonts and parameters.
 */
public class AppConstants {
    // Voice timing: a prompt of n bytes lasts (n * slope + intercept) / 1000 ms (JAD SOUND_TIMING_*)
    public static int soundTimingSlope = 160;
    /**
     * With the defaults, a 1000-byte prompt lasts (1000 * 160 + 0) / 1000 = 160 ms.
     */
    public static int soundTimingIntercept = 0;

    public static int routeTimeoutMs = 0;
    public static int cooldownMs = 0;

    // Locale direction (UiUtils.setLocales)
    public static boolean rtl = false;
    public static boolean rtlActive = false;
    public static boolean localeChanged = false;

    // Dial-code form layout (DialingCodeForm)
    public static int dialLayout = 0;
    public static boolean freeFormAreaCode = false;
    public static boolean fixedCountry = false;

    public static boolean compactFonts = false;
    public static boolean israelMap = false;

    // Fonts
    public static Font defaultFont;
    public static Font detailFont;
    public static Font panelFont;
    public static Font titleFont;
    public static Font buttonFont;
    public static Font largeFont;
    public static Font smallFont;
    public static Font defaultLabelFont;
    public static Font defaultValueFont;
    public static BitmapFont bodyFont;
    public static Font fontSmall;
    public static Font fontMedium;
    public static Font fontLarge;
    public static Font fontSmallBold;
    public static Font fontMediumBold;
    public static Font fontLargeBold;
    public static Font fontDigits;

    /**
     * Creates the fonts: the system font for the plain fonts and BitmapFont where a bitmap font
     * is read (style 0 bold, 1 plain; size class 0 small to 3 extra large). Without font pages a
     * BitmapFont draws boxes.
     */
    public static void createFonts() {
        // The BitmapFont name, glyph order and size table are set first, before any BitmapFont
        // below is constructed.
        BitmapFont.fontName = "f";
        BitmapFont.glyphOrder = "0";
        BitmapFont.sizeTable = "s:12,m:16,l:20,xl:24";
        // Each plain font wraps an LCDUI system-face font of the given style and size in the
        // program's own Font class.
        defaultFont = new Font(systemFont(javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_MEDIUM));
        detailFont = new Font(systemFont(javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL));
        panelFont = new Font(systemFont(javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_SMALL));
        titleFont = new Font(systemFont(javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_MEDIUM));
        buttonFont = new Font(systemFont(javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_MEDIUM));
        largeFont = new Font(systemFont(javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_LARGE));
        smallFont = new Font(systemFont(javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL));
        defaultLabelFont = new Font(systemFont(javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_SMALL));
        defaultValueFont = new Font(systemFont(javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL));
        // The arguments are (style, size class): the first three fonts are plain at sizes small to
        // large, the next three are bold, and fontDigits is bold extra large.
        fontSmall = new BitmapFont((byte) 1, (byte) 0);
        fontMedium = new BitmapFont((byte) 1, (byte) 1);
        fontLarge = new BitmapFont((byte) 1, (byte) 2);
        fontSmallBold = new BitmapFont((byte) 0, (byte) 0);
        fontMediumBold = new BitmapFont((byte) 0, (byte) 1);
        fontLargeBold = new BitmapFont((byte) 0, (byte) 2);
        fontDigits = new BitmapFont((byte) 0, (byte) 3);
        // The cast holds only because fontMedium was just built as a BitmapFont.
        bodyFont = (BitmapFont) fontMedium;
    }

    private static javax.microedition.lcdui.Font systemFont(int style, int size) {
        return javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM, style, size);
    }

    // Parameters by numeric id
    private static Hashtable params = new Hashtable();

    /**
     * The short id is widened into an Integer key, so only entries stored under Integer keys with
     * the same value match.
     */
    public static boolean hasParam(short id) {
        return params.get(new Integer(id)) != null;
    }

    /**
     * Returns null when no parameter has this id.
     */
    public static String getParam(short id) {
        return (String) params.get(new Integer(id));
    }
}
