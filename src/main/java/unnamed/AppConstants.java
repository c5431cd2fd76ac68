package unnamed;

import java.util.Hashtable;

/**
 * Application-wide constants, fonts and parameters.
 */
public class AppConstants {
    // Voice timing: a prompt of n bytes lasts (n * slope + intercept) / 1000 ms (JAD SOUND_TIMING_*)
    public static int soundTimingSlope = 160;
    public static int soundTimingIntercept = 0;

    public static int routeTimeoutMs = 0;
    public static int cooldownMs = 0;

    // Locale direction (UiUtils.setLocales)
    public static boolean rtl = false;
    public static boolean rtlActive = false;
    public static boolean localeChanged = false;

    // Dial-code form layout (MenuScreen2)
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
    public static BitmapFont2 bodyFont;
    public static Font fontSmall;
    public static Font fontMedium;
    public static Font fontLarge;
    public static Font fontSmallBold;
    public static Font fontMediumBold;
    public static Font fontLargeBold;
    public static Font fontDigits;

    // Parameters by numeric id
    private static Hashtable params = new Hashtable();

    public static boolean hasParam(short id) {
        return params.get(new Integer(id)) != null;
    }

    public static String getParam(short id) {
        return (String) params.get(new Integer(id));
    }
}
