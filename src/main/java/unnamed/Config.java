package unnamed;

/**
 * The customization: values from the JAD (set by BaseMidlet) and from /customization.bin (set by
 * CustomizationLoader, tag by tag). Tags with no known meaning keep their numbered names.
 */
public class Config {
    // JAD properties
    public static String paramServer = null;
    /**
     * These are null until BaseMidlet reads them from the JAD, like paramServer.
     */
    public static String paramServerUk = null;
    public static String paramServerFr = null;
    public static String applicationName = null;

    // Customization tags with no known meaning, by tag number
    public static boolean flag1, flag3, flag4, flag5, flag6, flag7, flag8, flag9, flag10, flag11, flag12, flag13, flag14, flag15, flag16, flag17, flag18, flag19, flag65, flag78, flag79, flag80, flag81, flag82, flag83, flag84, flag85, flag86, flag87, flag88, flag96, flag97, flag99;
    /**
     * These are null until their tag is read, so readers must allow for a missing text.
     */
    public static String text20, text21, text22, text23, text28, text29, text33, text34, text63, text64, text100, text101, text102, text103;
    /**
     * These are zero until their tag is read.
     */
    public static int number24, number27, number32, number35, number36, number37, number38, number39, number40, number41, number42, number43, number44, number45, number46, number47, number48, number49, number50, number51, number52, number53, number54, number55, number56, number57, number58, number59, number60, number61, number62, number98;
    /**
     * These are zero until their tag is read.
     */
    public static byte byte25, byte26, byte30;

    /** Tag 31: the locale codes the build supports. */
    public static String[] supportedLocales = new String[0];

    // Locale choice (BaseMidlet)
    public static boolean localeEnabled = false;
    public static boolean useSmscRouting = false;
    public static boolean forceUk = false;
    /**
     * This is zero by default and is replaced by the locale choice in BaseMidlet.
     */
    public static int localeMode = 0;
    public static String defaultLocale = "enus";
    public static String defaultLocaleName = "English";
    /**
     * The override is empty until set, while the default locale always has a value.
     */
    public static String overrideLocale = "";
    public static String overrideLocaleName = "";
    public static boolean languageSelection = false;
    public static boolean languageLocked = false;

    // Features
    public static String platform = "";
    public static boolean enabled = false;
    /** Traffic from the navigation server (route reply 33). */
    public static boolean hasTraffic = true;
    public static boolean hasCompass = false;
    /** Voice guidance (the settings form's voice row); the app ships its prompts. */
    public static boolean hasVoice = true;
    public static boolean inboxEnabled = false;
    public static boolean showExtra = false;
    /**
     * The menu mode starts at 1 and the extension mode at 0, not both at zero.
     */
    public static int menuMode = 1;
    public static int extensionMode = 0;
    /** Tag 2: traffic and road alerts (sessions 405, 800 and 801 and the guidance screen's alerts). */
    public static boolean extrasEnabled = false;
    public static boolean infoEnabled = false;
    public static boolean landmarksSupported = false;
    public static boolean landmarksEnabled = false;
    public static boolean categorySearch = false;
    public static boolean numberSearch = false;
    public static boolean citySearch = false;
    public static boolean tracking = false;
    public static boolean instructionOptionsDisabled = false;
    /**
     * The two route modes default to different values, 0 and 1, and the customization may replace
     * either.
     */
    public static byte defaultRouteMode = 0;
    public static byte alternateRouteMode = 1;
    public static int defaultSearchFields = 0;

    // Colours; 0xFF000000 in primaryColor/secondaryColor means "not set"
    public static int primaryColor = 0xFF000000;
    public static int secondaryColor = 0xFF000000;
    /**
     * These colours are 0 until set. Unlike primaryColor and secondaryColor, 0 here is not a "not
     * set" marker.
     */
    public static int highlightColor = 0;
    public static int selectColorLight = 0;
    public static int selectColorDark = 0;
    public static int focusColorLight = 0;
    public static int focusColorDark = 0;
    public static int panelColor = 0;
    public static int labelColor = 0;
    public static int sliderBackColor = 0;
    public static int sliderThumbColor = 0;
}
