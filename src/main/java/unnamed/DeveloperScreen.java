/*
 * Edits developer settings on a form. onShow copies the current values from Settings,
 * ReplayPositionProvider and AppConstants into private working fields. onActivate writes those
 * fields into the form items, and onItemAction cycles or toggles the choice items in place.
 * Nothing reaches Settings until the save command, which reads the typed text back from the
 * numeric fields and hands every value to the controller. The IT_ and ACT_ constants serve both as
 * array indexes and as item ids, so initLayout must run before onActivate or onCommand. A second
 * command lists the string-table characters that the bitmap fonts cannot draw.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Developer's settings like debug log level, URLs, GPS tracking etc.
 */
public final class DeveloperScreen extends FormBase {
	/**
	 * Display names indexed by debugLevel; onShow clamps the loaded level to 0..5 so that the
	 * lookup in onActivate stays in range.
	 */
	private static final String[] LOG_LEVEL_NAMES   = {"NONE", "FATAL", "ERROR", "WARN", "INFO", "DEBUG"};
	/**
	 * Display names indexed by loggingMethod, which is clamped and cycled over 0..4 in the same
	 * way.
	 */
	private static final String[] LOGGING_METHOD_NAMES      = { "None", "Console", "Http", "Memory", "RMS" };


	/**
	 * Item ids, used both as indexes into settingItems and as the id each item carries into the
	 * switches of onActivate, onItemAction and the save loop; IT_COUNT sizes the array.
	 */
	private static final byte IT_NAV_SERVER         =  0;
	private static final byte IT_USER_NAME          =  1;
	private static final byte IT_LOG_GPS            =  2;
	private static final byte IT_DEBUG_LEVEL        =  3;
	private static final byte IT_LOGGING_METHOD     =  4;
	private static final byte IT_DEMO_SPEED         =  5;
	private static final byte IT_LOGGER_BUFFER_SIZE =  6;
	private static final byte IT_LOGGER_HTTP_BUFFER_SIZE  =  7;
	private static final byte IT_REPOSITORY_SIZE    =  8;
	private static final byte IT_COUNTRY_LIST       =  9;
	private static final byte IT_DISABLE_TRAFFIC    =  10;
	private static final byte IT_TEST_DRIVE         =  11;
	private static final byte IT_PROFILING			=  12;
	private static final byte IT_BLUETOOTH_GPS		=  13;
	private static final byte IT_COUNT              =  14;

	/**
	 * Action indexes into actionItems; onCommand turns a matched command into its index, so these
	 * values are also the cases of its switch.
	 */
	private static final byte ACT_COPY_JAD          =  0;
	private static final byte ACT_DELETE_RMS        =  1;
	private static final byte ACT_SAVE              =  2;
	private static final byte ACT_SHOW_UNSUPPORTED_CHARS = 3;
	private static final byte ACT_COUNT             =  4;

	/**
	 * Indexed by the IT_ constants; the traffic slot stays null when Config.hasTraffic is false,
	 * so every loop over this array checks for null.
	 */
	private FormItem settingItems[];
	private Command actionItems[];

	private AppController controller;

	/**
	 * Working copies of the settings, filled by onShow and changed by the form; they reach
	 * Settings only through the save branch of onCommand.
	 */
	private String navServer;
	private String userName;
	private int debugLevel;
	private int loggingMethod;
	private int bufferSize;
	private int httpBufferSize;
	private int repositorySize;
	/**
	 * Read in onShow and written back unchanged on save; no form item edits it.
	 */
	private int repositoryMode;
	private int demoSpeedPercent;
	private boolean logGps;
	private boolean useIsrael           = false;
	private boolean disableTraffic      = false;
	private boolean forceBtGps			= false;
	private boolean testDriveMode		= false;
	private boolean doProfiling			= false;

	/**
	 * The parent must be an AppController, because it is cast here and later used for deleting and
	 * saving.
	 */
	public DeveloperScreen(int id, Handler parent) {
		super(id, "Developer", 2);
		controller = (AppController)parent;
	}

	public final void initLayout() {
		super.initLayout();
		super.resetLayout();

		// Slots that are not assigned below stay null and are skipped when items are added.
		settingItems = new FormItem[IT_COUNT];

		int labelLoc;

		// Label placement passed to every setLabel call below, chosen by
		// AppConstants.compactFonts.
		labelLoc = AppConstants.compactFonts ? 0 : -2;



		settingItems[IT_NAV_SERVER] = new NumericField(this, IT_NAV_SERVER, -1);
		settingItems[IT_NAV_SERVER].setLayout(3, 0, 0, 0);
		settingItems[IT_NAV_SERVER].setLabel("Nav Server".toCharArray(), labelLoc);

		NumericField userNameField = new NumericField(this, IT_USER_NAME, -1);
		userNameField.setLabel("User Name".toCharArray(), labelLoc);
		settingItems[IT_USER_NAME] = userNameField;

		settingItems[IT_LOG_GPS] = new FormItem(this, IT_LOG_GPS);
		settingItems[IT_LOG_GPS].setLabel("Log GPS".toCharArray(), labelLoc);

		settingItems[IT_DEBUG_LEVEL] = new FormItem(this, IT_DEBUG_LEVEL);
		settingItems[IT_DEBUG_LEVEL].setLabel("Debug Level".toCharArray(), labelLoc);

		settingItems[IT_LOGGING_METHOD] = new FormItem(this, IT_LOGGING_METHOD);
		settingItems[IT_LOGGING_METHOD].setLabel("Logging Method".toCharArray(), labelLoc);



		settingItems[IT_DEMO_SPEED] = new FormItem(this, IT_DEMO_SPEED);
		settingItems[IT_DEMO_SPEED].setLabel("Demo Mode Speed Factor".toCharArray(), labelLoc);

		// All three size fields are NumericFields limited to 11 characters, and the save branch
		// parses their text as int.
		NumericField bufferSizeField = new NumericField(this, IT_LOGGER_BUFFER_SIZE, -1);
		bufferSizeField.setLabel("Logger buffer size".toCharArray(), labelLoc);
		bufferSizeField.maxLength = 11;
		settingItems[IT_LOGGER_BUFFER_SIZE] = bufferSizeField;

		NumericField httpBufferSizeField = new NumericField(this, IT_LOGGER_HTTP_BUFFER_SIZE, -1);
		httpBufferSizeField.setLabel("Logger HTTP buffer size".toCharArray(), labelLoc);
		httpBufferSizeField.maxLength = 11;
		settingItems[IT_LOGGER_HTTP_BUFFER_SIZE] = httpBufferSizeField;

		NumericField repositorySizeField = new NumericField(this, IT_REPOSITORY_SIZE, -1);
		repositorySizeField.maxLength = 11;
		repositorySizeField.setLabel("Repository Max Size".toCharArray(), labelLoc);
		settingItems[IT_REPOSITORY_SIZE] = repositorySizeField;


		settingItems[IT_COUNTRY_LIST] = new FormItem(this, IT_COUNTRY_LIST);
		settingItems[IT_COUNTRY_LIST].setLabel("Country".toCharArray(), labelLoc);

		// Without traffic support this slot stays null, and disableTraffic is still loaded in
		// onShow and passed unchanged on save.
		if (Config.hasTraffic) {
			settingItems[IT_DISABLE_TRAFFIC] = new FormItem(this, IT_DISABLE_TRAFFIC);
			settingItems[IT_DISABLE_TRAFFIC].setLabel("Disable traffic".toCharArray(), labelLoc);
		}

		settingItems[IT_BLUETOOTH_GPS] = new FormItem(this, IT_BLUETOOTH_GPS);
		settingItems[IT_BLUETOOTH_GPS].setLabel("Force BT GPS".toCharArray(), labelLoc);

		settingItems[IT_TEST_DRIVE] = new FormItem(this, IT_TEST_DRIVE);
		settingItems[IT_TEST_DRIVE].setLabel("Test drive mode".toCharArray(), labelLoc);

		settingItems[IT_PROFILING] = new FormItem(this, IT_PROFILING);
		settingItems[IT_PROFILING].setLabel("Do Profiling".toCharArray(), labelLoc);


		// Items are added in index order, not creation order, so Test drive (11) and Do Profiling
		// (12) come before Force BT GPS (13).
		for (byte i = 0; i < settingItems.length; ++i) {
			if (settingItems[i] != null) {
				addItem(settingItems[i]);
			}
		}

		// Create actions
		actionItems = new Command[ACT_COUNT];
        // The ACT_SAVE slot is left null, so the loop below skips it; saving is reached through a
        // command of type 7 in onCommand instead.
        actionItems[ACT_COPY_JAD]       = new Command("Copy Jar->RMS");
        actionItems[ACT_DELETE_RMS]     = new Command("Delete RMS");
        actionItems[ACT_SHOW_UNSUPPORTED_CHARS] = new Command("UnSupported Chars");


		addSoftCommand(5);
		addSoftCommand(7);
		for (byte i = 0; i < actionItems.length; ++i) {
			if (actionItems[i] != null) {
				addCommand(actionItems[i]);
            }
		}

		addSoftCommand(9);
		addSoftCommand(8);
	}

	public final void onShow() {
		super.onShow();

		// Copied on every show, so edits that were never saved are dropped when the screen is
		// shown again.
		navServer = Settings.server;

		userName = Settings.userName;

		logGps = Settings.logGps;

		repositoryMode = Settings.repositoryMode;

		repositorySize = Settings.repositorySize;

		bufferSize = Settings.bufferSize;

		httpBufferSize = Settings.httpBufferSize;

		debugLevel = Settings.loggerLevel;
		// Out-of-range stored values are clamped so LOG_LEVEL_NAMES[debugLevel] cannot fail: a
		// stored 7 becomes 5 (DEBUG), and -1 becomes 0 (NONE).
		if (debugLevel < 0) {
			debugLevel = 0;
		} else if (debugLevel >= LOG_LEVEL_NAMES.length) {
			debugLevel = LOG_LEVEL_NAMES.length - 1;
        }

		loggingMethod = Settings.loggingMethod;
		// The method index is clamped the same way: a stored 9 becomes 4 (RMS).
		if (loggingMethod < 0) {
			loggingMethod = 0;
		} else if (loggingMethod >= LOGGING_METHOD_NAMES.length) {
			loggingMethod = LOGGING_METHOD_NAMES.length - 1;
		}

		demoSpeedPercent = ReplayPositionProvider.speedPercent;
		// Any factor outside 25..400 percent falls back to 100, which keeps it inside the range
		// that onItemAction cycles through.
		if (demoSpeedPercent < 25 || demoSpeedPercent > 400) {
			demoSpeedPercent = 100;
		}

		useIsrael = AppConstants.israelMap;

		disableTraffic = Settings.trafficDisabled;

		forceBtGps = Settings.forceBtGps;

		testDriveMode = Settings.useReplay;

		doProfiling = Settings.doProfiling;
	}

	public final void onActivate() {
		// Fills each created item from the working copies; choice items get the three-argument
		// setText and text fields the one-argument form.
		for (int i = 0; i < settingItems.length; ++i) {
			FormElement item = settingItems[i];
			if (item != null) {
				switch (item.id) {
					case IT_NAV_SERVER:
						item.setText(navServer);
						break;
					case IT_USER_NAME:
						item.setText(userName);
						break;
					case IT_LOG_GPS:
						item.setText((logGps ? "YES" : "NO"), 1, -1);
						break;
					case IT_DEBUG_LEVEL:
						item.setText(LOG_LEVEL_NAMES[debugLevel], 1, -1);
						break;
					case IT_LOGGING_METHOD:
						item.setText(LOGGING_METHOD_NAMES[loggingMethod], 1, -1);
						break;
					case IT_DEMO_SPEED:
						item.setText(Integer.toString(demoSpeedPercent) + "%", 1, -1);
						break;
					case IT_LOGGER_BUFFER_SIZE:
						item.setText(Integer.toString(bufferSize));
						break;
					case IT_LOGGER_HTTP_BUFFER_SIZE:
						item.setText(Integer.toString(httpBufferSize));
						break;
					case IT_REPOSITORY_SIZE:
						item.setText(Integer.toString(repositorySize));
						break;
					case IT_COUNTRY_LIST:
						item.setText((useIsrael ? "Israel" : "Country list"), 1, -1);
						break;
					case IT_DISABLE_TRAFFIC:
						item.setText((disableTraffic ? "YES" : "NO"), 1, -1);
						break;
					case IT_TEST_DRIVE:
						item.setText((testDriveMode ? "ON" : "OFF"), 1, -1);
						break;
					case IT_PROFILING:
						item.setText((doProfiling ? "ON" : "OFF"), 1, -1);
						break;
					case IT_BLUETOOTH_GPS:
						item.setText((forceBtGps ? "YES" : "NO"), 1, -1);
						break;
				}
			}
		}

		//Computing content height
		layoutItems();

		invalidate(false);
	}

	protected final void onItemAction(FormElement item) {
		// Only choice items are handled here; text-field ids fall through unchanged, and the
		// layout is recomputed in either case.
		switch (item.id) {
			case IT_LOG_GPS:
				logGps = !logGps;
				item.setText((logGps ? "YES" : "NO"));
				break;
			case IT_DEBUG_LEVEL:
				// Cycles NONE..DEBUG: from 5 the value goes to 6, which wraps to 0.
				debugLevel++;
				if (debugLevel >= LOG_LEVEL_NAMES.length) {
					debugLevel = 0;
				}
				item.setText(LOG_LEVEL_NAMES[debugLevel]);
				break;
			case IT_LOGGING_METHOD:
				// Cycles None..RMS and wraps back to None after RMS.
				loggingMethod++;
				if (loggingMethod >= LOGGING_METHOD_NAMES.length) {
					loggingMethod = 0;
				}
				item.setText(LOGGING_METHOD_NAMES[loggingMethod]);
				break;
			case IT_DEMO_SPEED:
				// Steps by 25 percent and wraps past 400 to 25: 100 gives 125, and 400 gives 425,
				// which becomes 25.
				demoSpeedPercent += 25;
				if (demoSpeedPercent > 400) {
					demoSpeedPercent = 25;
				}
				item.setText(Integer.toString(demoSpeedPercent) + "%");
				break;
			case IT_COUNTRY_LIST:
				useIsrael = !useIsrael;
				item.setText((useIsrael ? "Israel" : "Country list"));
				break;
			case IT_DISABLE_TRAFFIC:
				disableTraffic = !disableTraffic;
				item.setText(disableTraffic ? "YES" : "NO");
				break;
			case IT_TEST_DRIVE:
				testDriveMode = !testDriveMode;
				item.setText(testDriveMode ? "ON" : "OFF");
				break;
			case IT_PROFILING:
				doProfiling = !doProfiling;
				item.setText(doProfiling ? "ON" : "OFF");
				break;
			case IT_BLUETOOTH_GPS:
				forceBtGps = !forceBtGps;
				item.setText((forceBtGps ? "YES" : "NO"));
				break;
		}

		// Update content height
		super.layoutItems();
	}

	protected final void paint(Graphics graphics) {
		super.paint(graphics);
	}

	public final void onCommand(Command command) {
		// Matches the command by identity against actionItems; the null ACT_SAVE slot never
		// matches a real command.
		int action = -1;
		for (byte i = 0; i < ACT_COUNT; ++i) {
			if (command == actionItems[i]) {
				action = i;
				break;
			}
		}

		if (action < 0) {
			// A command outside the action list that has type 7 means save; any other command
			// keeps -1 and goes to the default branch.
			int type = getCommandType(command);
			if (type == 7) {
				action = ACT_SAVE;
			}
		}

		switch (action) {
			case ACT_DELETE_RMS:
				controller.deleteRms();

				break;
			case ACT_COPY_JAD:
				break;
			case ACT_SAVE: {
				// Read back values typed into the text fields
				for (int i = 0; i < settingItems.length; ++i) {
					FormElement item = settingItems[i];
					// Only items carrying flag 3 are read back, and each one is cast to
					// NumericField, so that flag must appear only on NumericField items.
					if (item != null && item.hasFlag(3)) {
						NumericField field = (NumericField) item;
						String text = field.text;
						switch (item.id) {
							case IT_NAV_SERVER:
								// Server and user name are taken exactly as typed, including a
								// null text.
								navServer = field.text;
								break;
							case IT_USER_NAME:
								userName = field.text;
								break;
							case IT_LOGGER_BUFFER_SIZE:
								if (text != null) {
									// Text that is no number in int range (empty, letters, or
									// overflowing digits: maxLength 11 fits "-2147483648" but
									// allows more) is rejected: the size keeps its value, which
									// the field shows again.
									try {
										bufferSize = Integer.parseInt(text);
									} catch (NumberFormatException e) {
										field.setText(Integer.toString(bufferSize));
									}
								}
								break;
							case IT_LOGGER_HTTP_BUFFER_SIZE:
								if (text != null) {
									try {
										httpBufferSize = Integer.parseInt(text);
									} catch (NumberFormatException e) {
										field.setText(Integer.toString(httpBufferSize));
									}
								}
								break;
							case IT_REPOSITORY_SIZE:
								if (text != null) {
									try {
										repositorySize = Integer.parseInt(text);
									} catch (NumberFormatException e) {
										field.setText(Integer.toString(repositorySize));
									}
								}
								break;
						}
					}
				}

				// repositoryMode and the logger buffer sizes are written straight to Settings because
				// saveDeveloperSettings takes no such arguments.
				Settings.repositoryMode = repositoryMode;
				Settings.bufferSize = bufferSize;
				Settings.httpBufferSize = httpBufferSize;
				// The remaining working copies go to the controller in one call, after the direct
				// Settings writes above.
				controller.saveDeveloperSettings(navServer, userName, debugLevel, loggingMethod, logGps,
						demoSpeedPercent, repositorySize, useIsrael, disableTraffic, forceBtGps,
						testDriveMode, doProfiling);
				break;
			}
			case ACT_SHOW_UNSUPPORTED_CHARS: {
				// Every font constant must be a BitmapFont or the cast throws; the last entry, the
				// digits font, is checked against a different set of strings below.
				BitmapFont[] charTables = new BitmapFont[] {
						(BitmapFont)AppConstants.fontSmall,
						(BitmapFont)AppConstants.fontMedium,
						(BitmapFont)AppConstants.fontLarge,
						(BitmapFont)AppConstants.fontSmallBold,
						(BitmapFont)AppConstants.fontMediumBold,
						(BitmapFont)AppConstants.fontLargeBold,
						(BitmapFont)AppConstants.fontDigits,
				};

				// Lists of unsupported chars for each table
				StringBuffer unsupportedChars[] = new StringBuffer[charTables.length];
				// One buffer per font, at the same index as in charTables.
				for (int k = 0; k < unsupportedChars.length; ++k) {
					unsupportedChars[k] = new StringBuffer();
				}

				int lastMsgId = 607;
				// Checks every character of string ids 0 through 606; whitespace is skipped, and a
				// missing character is listed once for each time it occurs.
				for (int k = 0; k < lastMsgId; ++k) {
					String str = StringTable.getString(k);
					for (int s = 0; s < str.length(); ++s) {
						char ch = str.charAt(s);
						if (ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t') {
							continue;
						}
						// The bound length - 1 leaves out the digits font, which is handled
						// separately.
						for (int tableInd = 0; tableInd < charTables.length - 1; ++tableInd) {
							if (null == charTables[tableInd].pageFor(ch)) {
								// Each entry is the character, its hex code and a newline; for
								// example, 'A' gives "A 0x41".
								unsupportedChars[tableInd].append(ch + " 0x" + Integer.toHexString(ch) + "\n");
							}
						}
					}
				}

				// The digits font is checked only against 0-9 plus the strings with the listed
				// ids.
				StringBuffer digits = new StringBuffer();
				digits.append("0123456789");

				short[] menuStringIds = {329, 575, 576, 577, 578, 579, 580, 581, 582, 583, 584, 585, 586, 587, 588, 589, 590};
				for (int k = 0; k < menuStringIds.length; ++k) {
					digits.append(StringTable.getString(menuStringIds[k]));
				}

				for (int k = 0; k < digits.length(); ++k) {
					char ch = digits.charAt(k);
					if (ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t') {
						continue;
					}
					if (null == charTables[charTables.length - 1].pageFor(ch)) {
						unsupportedChars[charTables.length - 1].append(ch + " 0x" + Integer.toHexString(ch) + "\n");
					}
				}

				String title = "List of unsupported chars from TxtKeys:\n";
				boolean atLeastOneUnsupported = false;
				// Fonts with nothing missing are left out; numbering is the table index plus one,
				// so the font at index 2 is headed "3) " followed by its fontPath.
				for (int tableInd = 0; tableInd < unsupportedChars.length; ++tableInd) {
					if (unsupportedChars[tableInd].toString().length() != 0) {
						title += "" + (tableInd + 1) + ") " + charTables[tableInd].fontPath + ":\n";
						title += unsupportedChars[tableInd].toString() + "\n";
						atLeastOneUnsupported = true;
					}
				}

				// Replaces the whole text when every buffer is empty.
				if (!atLeastOneUnsupported) {
					title = "All chars are supported";
				}

				new StringBuffer().append("Unsupported chars : ").append(title).toString();
				manager.showText("UnSupported Chars", title, 0, -1);
				break;
			}
			default:
				// Commands that are neither actions nor save go to FormBase.
				super.onCommand(command);
				return;
		}
	}

}
