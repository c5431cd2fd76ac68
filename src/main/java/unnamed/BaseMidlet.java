package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Base MIDlet: reads the JAD settings and sets up the display languages
 * on a background thread.
 */
public abstract class BaseMidlet extends MIDlet
		implements Runnable, AppInterface {
	
	private int sessionState = 0;
	public Display display;
	public final boolean emulator;
	public boolean ready = false;
	public String lastError = null; 
	public String lastMessage = null; 
	public boolean busy = false;
	public Game gameEngine = null;
	public Language primaryLang = null;
	public Language secondaryLang = null;
	public MainView rootScreen = null;
	public Sink networkHandler = null;
	public boolean finished = false;
	
	/**
	 * Mark as finished
	 */
	public final void markFinished() {
		finished = true;
	}

	
	/**
	 * Application state
	 */

	public static String currentLocale;
	public static boolean localeOverridden;
	private boolean smsReady = false;
	public static boolean startupFlag = false;

	
	/**
	 * Locale strings
	 */
	private static String localeEnUs = "en-us";
	private static String localeEnGb = "en-gb";
	private static String localeEn = "en";
	private static String localeHe = "he";
	private static String localeFr = "fr";
	private static String localeAr = "ar";
	private static String localeDe = "de";
	private static String localeNl = "nl";
	private static String localeEs = "es";
	private static String localeEsEs = "es-es";
	private static String localeEsMx = "es-mx";
	private static String localeFi = "fi";
	private static String localeIt = "it";

	public static boolean debugLog = false;
	
	/**
	 * Verify emulator status using the polaris.emulator property
	 * and read the server properties
	 */
	public BaseMidlet() {
		String property;
		// Only the exact value "true" counts; a missing property gives false.
		this.emulator = ((property = System.getProperty("polaris.emulator")) != null 
				&& property.equals("true"));
		
		// Set up server properties
		Config.paramServer = super.getAppProperty("Param-Server");
		Config.applicationName = super.getAppProperty("Application-Name");
		Config.paramServerUk = super.getAppProperty("Param-Server-UK");
		Config.paramServerFr = super.getAppProperty("Param-Server-FR");
		super.getAppProperty("Wap-Gateway-APN");
		super.getAppProperty("Wap-Gateway-IP");
		super.getAppProperty("Wap-Gateway-Port");
		super.getAppProperty("Tunnel-Auth-Username");
		super.getAppProperty("Tunnel-Auth-Password");
		super.getAppProperty("deviceside");
		// The customization loader runs in the constructor, before run() starts.
		this.startupTask = new CustomizationLoader();
		this.startupTask.load();
		
	}
		
	/**
	 * Apply locale strings to the two languages
	 */
	private void applyLocaleStrings() {
		// Updates only the languages that are non-null, so run() must build them first. Both
		// branches need currentLocale or the Config locale strings to be non-null.
		if (Config.localeEnabled) {
			// Locale is enabled - use current locale for primary language
			if (this.primaryLang != null) {
				this.primaryLang.code = BaseMidlet.currentLocale;
				this.primaryLang.displayName = LocaleResolver.resolve(BaseMidlet.currentLocale);
			}
			
			// Set the secondary language to the override locale or default locale
			if (this.secondaryLang != null) {
				// Special case: if app is in 'u2' but default is 'he'
				if (BaseMidlet.currentLocale.equals("u2") && Config.defaultLocale.equals("he")) {
					this.secondaryLang.code = "he";
					this.secondaryLang.displayName = "\u05e2\u05d1\u05e8\u05d9\u05ea"; // Hebrew in Hebrew
				} 
				// If override locale is different from app locale
				else if (!Config.overrideLocale.equals(BaseMidlet.currentLocale)) {
					this.secondaryLang.code = Config.overrideLocale;
					this.secondaryLang.displayName = Config.overrideLocaleName;
				} 
				// Otherwise use default locale
				else {
					this.secondaryLang.code = Config.defaultLocale;
					this.secondaryLang.displayName = Config.defaultLocaleName;
				}
			}
		} else {
			// Locale is disabled - use default locale settings
			if (this.primaryLang != null) {
				this.primaryLang.code = Config.defaultLocale;
				this.primaryLang.displayName = Config.defaultLocaleName;
			}
			if (this.secondaryLang != null) {
				this.secondaryLang.code = Config.overrideLocale;
				this.secondaryLang.displayName = Config.overrideLocaleName;
			}
		}
	}
	
	private LoaderBase startupTask;

	/**
	 * Start the main application on a new thread
	 */
	public final void startEngine() {
			(new Thread(this)).start();
	}
	
	public void run() {
		/* Give MIDlet a gap before starting  */
		try {
			// Gives a 100 ms pause before startup; an interrupt only shortens it.
			Thread.sleep(100);
		} catch (Exception e) {}
	
		// A single bad number in the JAD, such as NumberFormatException, skips every read after it
		// in this block, including the sound defaults. Settings then keep their prior values.
		try { 
			if (Config.useSmscRouting) {
				// Check SMSC location (UK vs France)
				String ukSpecificServer = Config.paramServerUk;
				String frSpecificServer = Config.paramServerFr;
				
				// Default to param-server if no specific servers defined
				String globalServerName = Config.paramServer;
				String actualServerName = null;
				
				// Determine if we're in UK
				boolean inUk = hasUkSmsc();

				// Case 1: If specific UK server is defined and we're in UK
				if (inUk && ukSpecificServer != null) {
					actualServerName = ukSpecificServer;
				}
				// Case 2: If specific France server is defined and we're not in UK
				else if (!inUk && frSpecificServer != null) {
					actualServerName = frSpecificServer;
				}	
				
				// Use determined server or fall back to global server
				if (actualServerName != null) {
					Settings.server = actualServerName;
				} else {
					// Falls back to Param-Server, which stays null if the JAD lacks it.
					Settings.server = globalServerName;
				}
			} else {
				// Use param-server directly when SMSC check is disabled
				Settings.server = Config.paramServer;
			}
			String v;
			
			if ((v = super.getAppProperty("Application-Version")) != null) {
				Settings.appVersion = v;
			}
			
			if ((v = super.getAppProperty("Software-Version")) != null) {
				Settings.softwareVersion = v;
			}
			if ((v = super.getAppProperty("Build-Number")) != null) {
				Settings.buildNumber = v;
			}
			if ((v = super.getAppProperty("Resource-Number")) != null) {
				Settings.resourceNumber = v;
			}
			if ((v = super.getAppProperty("Param-Logger-Level")) != null) {
				Settings.loggerLevel = Integer.valueOf(v);
			}
			if ((v = super.getAppProperty("Corridor-Radius")) != null) {
				Settings.corridorRadius = Integer.parseInt(v);
			}
			if ((v = super.getAppProperty("Origin-Radius")) != null) {
				Settings.originRadius = Integer.parseInt(v);
			}
			if ((v = super.getAppProperty("Destination-Radius")) != null) {
				Settings.destinationRadius = Integer.parseInt(v);
			}

			// Sound timing calibration from the JAD
			if ((v = super.getAppProperty("SOUND_TIMING_SLOPE")) != null) {
				AppConstants.soundTimingSlope = Integer.parseInt(v);
			} else {
				// Without the property, the slope is 160 and the intercept is 0.
				AppConstants.soundTimingSlope = 160;
			}

			if ((v = super.getAppProperty("SOUND_TIMING_INTERCEPT")) != null) {
				AppConstants.soundTimingIntercept = Integer.parseInt(v);
			} else {
				AppConstants.soundTimingIntercept = 0;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}					
		
		/* load the corresponding settings */
		Settings.init(this.createScreen());
		// init must come before load.
		Settings.load();

		// Process locale settings
		BaseMidlet.currentLocale = Settings.locale;
		
		if (Config.localeEnabled) {
			// If user hasn't set a locale, try to detect it
			if (BaseMidlet.currentLocale.equals("")) {
				int localeIndex = -1;
				String input;
				
				// Try to detect the device's locale
				if ((input = System.getProperty("microedition.locale")) != null) {
					// Convert to lowercase and trim
					input = input.toLowerCase().trim();
					
					// Check for matches with our statically defined locale strings
					if (input.equals(localeEnUs)) {
						localeIndex = 1;
					}
					// Check for en-GB
					if (input.equals(localeEnGb)) {
						localeIndex = 2;
					}
					// Check for en
					if (input.equals(localeEn)) {
						localeIndex = 11;
					}
					// Check for he (Hebrew)
					if (input.equals(localeHe)) {
						localeIndex = 3;
					}
					
					// Check for ar (Arabic)
					if (input.equals(localeAr)) {
						localeIndex = 12;
					}
					// Check for fr (French)
					if (input.equals(localeFr)) {
						localeIndex = 4;
					}
					
					// Check for de (German)
					if (input.equals(localeDe)) {
						localeIndex = 5;
					}
					// Check for nl (Dutch)
					if (input.equals(localeNl)) {
						localeIndex = 6;
					}
					
					// Check for es (Spanish) main versions
					if (input.equals(localeEs) || input.equals(localeEsEs) || input.equals(localeEsMx)) {
						localeIndex = 7;
					}
					
					// Check for fi (Finnish)
					if (input.equals(localeFi)) {
						localeIndex = 8;
					}
					
					// Check for it (Italian)
					if (input.equals(localeIt)) {
						localeIndex = 9;
					}
				}
					
				// localeIndex stays -1 when the property is missing or matches nothing, and then the
				// default locale is kept.
				BaseMidlet.currentLocale = Config.defaultLocale;
				
				// If we detected a supported language, use it
				if (localeIndex > 0) {
					// For generic "en", take the first English variant in the supported list
					if (localeIndex == 11) {
						for (int i = 0; i < Config.supportedLocales.length; i++) {
							if ("enuk".equals(Config.supportedLocales[i])) {
								localeIndex = 2;
								break;
							}
							if ("enus".equals(Config.supportedLocales[i])) {
								localeIndex = 1;
								break;
							}
						}
					}
					
					// For generic "es", take the first Spanish variant in the supported list
					if (localeIndex == 7) {
						for (int i = 0; i < Config.supportedLocales.length; i++) {
							if ("esmx".equals(Config.supportedLocales[i])) {
								localeIndex = 10;
								break;
							}
							if ("es".equals(Config.supportedLocales[i])) {
								localeIndex = 7;
								break;
							}
						}
					}
					
					// The index picks a code from LocaleTable.codes. That code is only adopted if
					// it appears in supportedLocales.
					String code = LocaleTable.codes[localeIndex];
										
					// Check if code is in the supported locales list
					for (int i = 0; i < Config.supportedLocales.length; i++) {
						if (code.equals(Config.supportedLocales[i])) {
							BaseMidlet.currentLocale = code;
							localeOverridden = true;
							break;
						}
					}
				}
				
				// Override the locale if needed
				if (Config.localeMode == 1) {
					BaseMidlet.currentLocale = Config.defaultLocale;
				}
		
				// forceUk overrides everything above: a UK SMSC gives "enuk", any other gives
				// "fr".
				if (Config.forceUk) {
					if (hasUkSmsc()) {
						BaseMidlet.currentLocale = "enuk";
					} else {
						BaseMidlet.currentLocale = "fr";
					}
				}
			}
		}

		// Determine RTL state
		boolean isRtl = this.isRtl();
		
		// Create primary language
		if (Config.localeEnabled) {
			// Hebrew and Arabic get an RtlLayout primary language.
			if (BaseMidlet.currentLocale.equals("he") || BaseMidlet.currentLocale.equals("ar")) {
				this.primaryLang = new RtlLayout(isRtl);
			} else {
				this.primaryLang = new Language(false); // Not RTL by default
			}
				
			// A secondary language exists only when the override locale is non-empty and differs
			// from the default.
			if (!Config.overrideLocale.equals("") && !Config.overrideLocale.equals(Config.defaultLocale)) {
				// Check if we need RTL for the override locale
				boolean isRtlOverride = (Config.overrideLocale.equals("he") && !BaseMidlet.currentLocale.equals("he")) || 
						(Config.overrideLocale.equals("ar") && !BaseMidlet.currentLocale.equals("ar"));
				
				if (isRtlOverride) {
					this.secondaryLang = new RtlLayout(isRtl);
				} else if (BaseMidlet.currentLocale.equals("ar") && Config.defaultLocale.equals("he")) {
					this.secondaryLang = new Language(false);
				} else if (BaseMidlet.currentLocale.equals("u2") && Config.defaultLocale.equals("he")) {
					// Special case: if app is in 'u2' and default is 'he'
					this.secondaryLang = new RtlLayout(isRtl);
				} else if (!BaseMidlet.currentLocale.equals("ar") && 
						   ((Config.defaultLocale.equals("he") && !BaseMidlet.currentLocale.equals("he")) || 
						   (Config.defaultLocale.equals("ar") && !BaseMidlet.currentLocale.equals("ar")))) {
					this.secondaryLang = new RtlLayout(isRtl);
				} else if (!isRtl && "enuk".equals("ar")) {
					this.secondaryLang = new Language(true);
				} else {
					this.secondaryLang = new Language(false);
				}
			} else {
				// If no override locale or same as default, set the secondary language to null
				this.secondaryLang = null;
			}
			
			// After creating languages, apply the locale strings
			this.applyLocaleStrings();
		} else {
			// When locale is disabled, set codes and names based on defaults
			if (!Config.defaultLocale.equals("he") && !Config.defaultLocale.equals("ar")) {
				this.primaryLang = new Language(false); // Not RTL by default
			} else {
				this.primaryLang = new RtlLayout(isRtl);
			}
			
			// An empty override locale means there is no secondary language.
			if (Config.overrideLocale.equals("")) {
				this.secondaryLang = null;
			} else if (!Config.overrideLocale.equals("he") && !Config.overrideLocale.equals("ar")) {
				if (!isRtl && "enuk".equals("ar")) {
					this.secondaryLang = new Language(true);
				} else {
					this.secondaryLang = new Language(false);
				}
			} else {
				this.secondaryLang = new RtlLayout(isRtl);
			}
			
			// After creating languages, apply the locale strings
			this.applyLocaleStrings();
		}
		

		// Let the subclass do additional startup work
		this.onStartupComplete();

		// Notify subclass that startup has finished
		this.onReady();
	}
	
	/**
	 * Hook method called after startup is complete
	 */
	protected abstract void onStartupComplete();
	
	/**
	 * Get the locale of the requested language
	 * @param primary true for the primary language, false for the secondary language
	 * @return The locale string
	 */
	public final String localeFor(boolean primary) {
		String result;
		
		// The primary language must have been built by run() first. A missing secondary language gives
		// "enuk".
		if (primary) {
			result = this.primaryLang.code;
		} else if (this.secondaryLang == null) {
			result = "enuk";
		} else {
			result = this.secondaryLang.code;
		}
		
		
		return result;
	}
	

	protected void pauseApp(){
		
	}
	
	/**
	 * Called when the application is destroyed
	 */
	protected void destroyApp(boolean forced) {
		// Close the game engine
		this.gameEngine.close(true);
	}

	/**
	 * Create the main screen for the application
	 * Implemented by brand subclasses
	 */
	public abstract MainView createScreen();

	public final MainView getMainScreen()  {
	
		return this.createScreen();
	}
	
	/**
	 * Create the engine for the application
	 * Implemented by brand subclasses
	 */
	public abstract Engine createEngine();
	
	/**
	 * Create network handler for the application
	 * Implemented by brand subclasses
	 */
	public abstract Sink createSink();
	
	/**
	 * Get the brand name for this application
	 * Implemented by brand subclasses
	 */
	public abstract String getBrandName();
	
	/**
	 * Get the version for this application
	 * Implemented by brand subclasses
	 */
	public abstract String getVersion();
	
	
	/**
	 * Same as the brand name
	 */
	public final String getProductName() {
		return this.getBrandName();
	}

	
	/**
	 * Parse an incoming message
	 * Implemented by brand subclasses
	 */
	public abstract int parseMessage(byte[] messageData, String[] possibleSenders);

	
	/**
	 * Time GC execution
	 */
	public final long measureGcTime() {
		// The result is the wall-clock milliseconds that System.gc() blocked, and it may be 0.
		long start = System.currentTimeMillis();
		System.gc();
		long end = System.currentTimeMillis();
		return end - start;
	}
	
	/**
	 * Get application notice
	 * Default implementation returns null (no notice)
	 */
	public String getNotice() {
		return null;
	}
	
	/**
	 * Implemented by brand subclasses
	 */
	public abstract void onSmsEvent(byte eventType);
	

	
	/**
	 * Send message with default settings
	 */
	public final void sendSms(String text, String exclude) {
		this.startSender((byte) 0, text, exclude, false);
	}
	
	public final void sendSmsQuiet(String text, String exclude) {
		this.startSender((byte) 1, text, exclude, false);
	}
	
	public final void sendSmsWithDelay(String text, String exclude, int delayBetween) {
		this.startSender((byte) 1, text, exclude, false);
	}
	
	public final void sendSmsDeferred(String text, String exclude) {
		this.startSender((byte) 1, text, exclude, true);
	}
	
	/**
	 * Common sender setup; sends from a different thread
	 */
	private void startSender(byte mode, String text, 
			String exclude, boolean delay) {
		// Construction or start failures are swallowed, so the caller is not told when a send did
		// not start.
		try {
			SmsSender sender = new SmsSender(this, mode,
					text, delay, exclude);
			sender.start();
		} catch (Exception e) { }
	}
	
	/**
	 * Empty hook
	 */
	public void onResumeHook() {
	}

	
	/**
	 * Exit the midlet
	 */
	public final void exitApp() {
		super.notifyDestroyed();	
	}

   /**
    * Called at the end of startup
    */
   protected abstract void onReady();
	
   /**
    * Get a blank value
    */
	public static String blankValue() {
		return "";
	}
	
	/**
	 * Check if the first character is a space
	 */
	public final boolean matchesSpace(char char1, char char2) {
		// Only char1 is checked; char2 has no effect.
		boolean result = false;
		if (char1 == ' ') {
			result = true;
		}
		return result;
	}
	
	/**
	 * Check if message should be processed
	 */
	public boolean isEnabled(){
		return true;
	}
   
   /**
    * Handle incoming SMS
    */
	public byte handleSms(byte[] message, String[] sender) {
		if (this.isEnabled()) {
			return (byte) this.parseMessage(message, sender);
		}
		return 0;
   }
	
	/**
	 * Stop the main application
	 */
	public final void stopEngine(){
		this.gameEngine.stop();
	}

	   /**
	    * Check if non-Latin text should be rendered right-to-left
	    */
	public boolean isRtl(){
		return false;
	}
	
	   /**
	    * Check for UK SMSC
	    */
	private static boolean hasUkSmsc() {
		String smsc = System.getProperty("wireless.messaging.sms.smsc");
		// The string is built and then discarded.
		new StringBuffer().append("SMSC property was extracted from the device --> ").append(smsc).toString();
		if (smsc != null && smsc.startsWith("+44")) {
			return true;
		}
		return false;
	}
	
	   /**
	    * Parse SMS fields
	    */
	public abstract boolean parseSmsFields(StringBuffer result,StringBuffer type, 
			StringBuffer exclude, StringBuffer defaultTypeArray,StringBuffer defaultClassArray, 
			StringBuffer locationTypeArray, StringBuffer fieldDetail);
	
	   
}
