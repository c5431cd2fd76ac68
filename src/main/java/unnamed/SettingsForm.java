/*
 * Builds a settings form whose FormItem slots are indexed by item id. Items appear only when their
 * Config or SearchFeatures switches allow. initLayout creates the items and two commands and must
 * run first, because the other methods index the items array it fills. updateItemStates copies
 * static Settings values into checkbox images and texts. onItemAction flips the matching Settings
 * field or delegates to the OptionToggles controller, then flags and stores the settings. A hidden
 * four-key sequence opens screen 950.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Application settings form.
 *
 */
public final class SettingsForm extends FormBase {
	
	/* Private members. */
		
	private String enteredCode;
	/**
	 * Item n is always stored in slot n, so handlers look items up by id; slots whose feature is
	 * switched off stay null, and every reader checks for null except slot 0.
	 */
	private FormItem[] items;
	/**
	 * Sized 3 but filled only at slots 0 and 1; onCommand compares by reference, so the empty slot
	 * never matches a real command.
	 */
	private Command[] commands;
	/**
	 * Both images are loaded once per layout and swapped per item to show a checked or unchecked
	 * state.
	 */
	private Image checkBoxFull;
	private Image checkBoxEmpty;
	/**
	 * The constructor's Handler is cast to OptionToggles, so any other Handler type fails there
	 * with a ClassCastException.
	 */
	private OptionToggles menuController;
	
	/* Constructors. */
	
	public SettingsForm(int id, Handler controller) {
		super(id, StringTable.getString(176), 2);
		this.menuController = (OptionToggles)controller;
	}
	
	/* Methods. */
	
	public final void initLayout() {
		FormItem item;
		
		super.initLayout();
		super.resetLayout();
		// Cleared on every layout so digits typed before a rebuild cannot complete the hidden
		// code.
		enteredCode = "";
		checkBoxFull = ImageCache.getImage("/i/general/check_box_full.png");
		checkBoxEmpty = ImageCache.getImage("/i/general/check_box_empty.png");
		
		// Ids 0 to 18, one slot per possible item.
		items = new FormItem[19];
        
		(item = new FormItem(this,
                             0)).setLayout(1,
                                   0,
                                   5,
                                   0);
		item.setLabel(StringTable.getChars(231),
               0);
		items[0] = item;
		
		(item = new FormItem(this,
                             1)).setLayout(1,
                                   0,
                                   5,
                                   0);
		items[1] = item;
		
		(item = new FormItem(this,
                             3)).setLayout(1,
                                   0,
                                   0,
                                   0);
		item.setImage(this.checkBoxFull,
               true);
		items[3] = item;

        (item = new FormItem(this,
                             4)).setLayout(1,
                                   0,
                                   0,
                                   0);
		item.setImage(this.checkBoxFull,
               true);
		item.setText(512,
               2,
               0);
		items[4] = item;
        (item = new FormItem(this,
                             5)).setLayout(1,
                                   0,
                                   0,
                                   0);
		item.setImage(this.checkBoxFull,
               true);
		item.setText(513,
               2,
               0);
		items[5] = item;

        // -----------------------------
        // Language.
        // -----------------------------		
		if ((Config.supportedLocales.length > 1) && (Config.languageSelection && !Config.languageLocked)) {
			(item = new FormItem(this,
                                 16)).setLayout(1,
                                       0,
                                       5,
                                       0);
			item.setLabel(StringTable.getChars(204),
                   0);
			items[16] = item;
		}

		// Each search-field item needs both the build feature and the config switch; with either
		// off its slot stays null and updateItemStates skips it.
		if (SearchFeatures.category && Config.categorySearch) {
			(item = new FormItem(this,
                                 2)).setLayout(1,
                                       0,
                                       0,
                                       0);
			item.setImage(this.checkBoxFull,
                   true);
			item.setText(461,
                   2,
                   0);
			items[2] = item;
		}

		if (SearchFeatures.number && Config.numberSearch) {
			(item = new FormItem(this,
                                 6)).setLayout(1,
                                       0,
                                       0,
                                       0);
			item.setImage(this.checkBoxFull,
                   true);
			item.setText(514,
                   2,
                   0);
			items[6] = item;
		}

		if (SearchFeatures.city && Config.citySearch) {
			(item = new FormItem(this,
                                 7)).setLayout(1,
                                       0,
                                       0,
                                       0);
			item.setImage(this.checkBoxFull,
                   true);
			item.setText(460,
                   2,
                   0);
			items[7] = item;
		}
        
		// Items 8 and 9 are created together; only item 8 carries the group label 239.
		if (Config.tracking) {
			(item = new FormItem(this,
                                 8)).setLayout(1,
                                       0,
                                       0,
                                       0);
			item.setLabel(StringTable.getChars(239),
                   0);
			items[8] = item;
			
			(item = new FormItem(this,
                                 9)).setLayout(1,
                                       0,
                                       0,
                                       0);
			items[9] = item;
		}

		// The title goes to the last created of items 11 and 10.
		FormItem lastItem = null;
		// Items are added in index order, so item 10 is shown before item 11. The label therefore
		// goes to item 10 when voice exists, otherwise to item 11. Example: with both traffic and
		// voice, item 10 gets label 459 and item 11 gets none.
		if (Config.hasTraffic) {
			(items[11] = new FormItem(this,
									  11)).setLayout(1,
                                             0,
                                             0,
                                             0);	
			items[11].setText(StringTable.getString(541),
            			3,
            			0);			
			lastItem = items[11];
		}

		if (Config.hasVoice) {
			(items[10] = new FormItem(this,
                                          10)).setLayout(1,
                                                 0,
                                                 0,
                                                 0);
			lastItem = items[10];
		}
 		
		if (lastItem != null)	 {		
			lastItem.setLabel(StringTable.getChars(459),
                  0);
		}
		
		// Items 12 to 14 come as a group, and only the first carries label 238.
		if (!Config.instructionOptionsDisabled) {
			(items[12] = new FormItem(this,
									  12)).setLayout(1,
                                             0,
                                             0,
                                             0);
			items[12].setLabel(StringTable.getChars(238),
            			0);

			(items[13] = new FormItem(this,
									  13)).setLayout(1,
                                             0,
                                             0,
                                             0);

			(items[14] = new FormItem(this,
									  14)).setLayout(1,
                                             0,
                                             0,
                                             0);
		}

		(item = new FormItem(this,
                             15)).setLayout(1,
                                   0,
                                   5,
                                   0);
		item.setLabel(StringTable.getChars(220),
               0);
		items[15] = item;		
        
		// Display order follows the id, not creation order; for example item 2, created after item
		// 16, is added before item 3.
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) {
				addItem(items[i]);
			}
		}		
		
		// Create commands.
		commands = new Command[3];
		// Index 0 is restore defaults and index 1 is help, as handled in onCommand.
		commands[0] = new Command((short)403);
		addCommand(commands[0]);
		commands[1] = new Command((short)603);
		addCommand(commands[1]);
        
		// Set selection.
		addSoftCommand(0);
		addSoftCommand(6);
	}

	public final void onEnter() {
		super.onEnter();
		// Each entry shows the form from its first item.
		super.scrollTo(0,
				  false);
	}

	protected final void onRefresh() {
		// Re-syncs every item with the current Settings values.
		updateItemStates();
	}
    
	/**
	 * Pushes current Settings values into every existing item, then relayouts; item 0 is assumed
	 * to exist, as initLayout always creates it.
	 */
	private void updateItemStates() {
		FormItem item;
		// stringId is not set by any block before item 1, so a routeMode other than 0, 1 or 3
		// passes -1 to item 1.
		int stringId = -1;

		if ((item = items[8]) != null) {
			item.setImage(Settings.showPosition ? this.checkBoxFull : this.checkBoxEmpty,
                   true);
			item.setText(477,
                   3,
                   0);
			// Flag 4 follows Settings.navigating and flag 10 is set when the feature is
			// unavailable; items 8, 9 and 10 use the same pair.
			item.setFlag(4,
                   Settings.navigating);
			item.setFlag(10,
                   !Settings.trackingAvailable);
		}

		if ((item = items[9]) != null) {
			item.setImage(Settings.drOnly ? this.checkBoxFull : checkBoxEmpty,
                   true);
			item.setText(478,
                   3,
                   0);
			item.setFlag(4,
                   Settings.navigating);
			item.setFlag(10,
                   !Settings.trackingAvailable);
		}

		if ((item = items[10]) != null) {
			item.setImage(Settings.soundOn ? this.checkBoxFull : checkBoxEmpty,
                   true);
			item.setText(StringTable.getString(457),
                   2,
                   0);
			
			if (item != null) {				
				item.setFlag(4,
                   Settings.navigating);			
				item.setFlag(10,
                       !Settings.voiceAvailable);
			}
		}

		// Only the image changes; item 11's text is set once in initLayout.
		if ((item = items[11]) != null) {			
				item.setImage(Settings.roadUpdates ? this.checkBoxFull : checkBoxEmpty,
                   true);				
		}		

		if (((item = items[1]) != null)) {
			if (Settings.routeMode == 3) {
				stringId = 587;
			} else if (Settings.routeMode == 1) {
				stringId = 588;
			} else if (Settings.routeMode == 0) {
				stringId = 586;
			}
			item.setText(stringId,
                   0,
                   0);
		}

		if ((item = items[15]) != null) {
			// Only units 0 gives 501; any other value, such as the default 2, gives 502.
			switch (Settings.units) {
                case 0:
                    stringId = 501;
                    break;
                default:
                    stringId = 502;
                    break;
			}
			item.setText(stringId,
                   2,
                   0);
		}

		if ((item = items[16]) != null) {
			item.setText(UiUtils.getLocaleName(true,
                                         true),
                   2,
                   0);
		}

		if ((item = items[17]) != null) {
			// Example: 60 gives 531, 61 to 80 give 532, and the default 100 gives 533.
			if (Settings.instructionDistance <= 60) {
				stringId = 531;
			} else if (Settings.instructionDistance <= 80) {
				stringId = 532;
			} else {
				stringId = 533;
			}
			item.setText(stringId,
                   0,
                   0);
		}

		// Ascending or descending.
		item = items[0];
		// sortOrder indexes the label array directly, so it must stay a valid index; onItemAction
		// only toggles it between 0 and 1.
		item.setText(Settings.sortOrderLabels[Settings.sortOrder],
			   2,
			   0);
		
		// Search default fields.
		if ((item = items[4]) != null) {
			// Bits of searchFields map to items: 1 to item 4, 2 to 5, 4 to 6, 8 to 7 and 0x10 to
			// item 2, the same bits onItemAction passes to toggleFlags. Example: searchFields 5
			// checks items 4 and 6 only.
			item.setImage((Settings.searchFields & 1) == 0 ? this.checkBoxEmpty : this.checkBoxFull,
				   true);
		}

		if ((item = items[5]) != null) {
			item.setImage((Settings.searchFields & 2) == 0 ? this.checkBoxEmpty : this.checkBoxFull,
				   true);
		}

		if ((item = items[6]) != null) {
			item.setImage((Settings.searchFields & 4) == 0 ? this.checkBoxEmpty : this.checkBoxFull,
				   true);
		}

		if ((item = items[7]) != null) {
			item.setImage((Settings.searchFields & 8) == 0 ? this.checkBoxEmpty : this.checkBoxFull,
				   true);
		}
		
		if ((item = items[2]) != null) {
			item.setImage((Settings.searchFields & 0x10) == 0 ? this.checkBoxEmpty : this.checkBoxFull,
				   true);
		}
		
		if ((item = items[3]) != null) {
			item.setImage(Settings.mapBoxSearch ? this.checkBoxFull : this.checkBoxEmpty,
                   true);
			item.setText(557,
					2,
					0);
		}

		if ((item = items[12]) != null) {
			// instructionOptions bits map out of order: 1 to item 12, 4 to item 13 and 2 to item
			// 14, matching toggleExtraFlags in onItemAction.
			item.setImage((Settings.instructionOptions & 1) == 0 ? this.checkBoxEmpty : this.checkBoxFull,
                   true);
			item.setText(473,
                   2,
                   0);
			item.setFlag(10,
                   !Settings.instructionsAvailable);
		}

		if ((item = items[13]) != null) {
			item.setImage((Settings.instructionOptions & 4) == 0 ? this.checkBoxEmpty : this.checkBoxFull,
                   true);
			item.setText(474,
                   2,
                   0);
			item.setFlag(10,
                   !Settings.instructionsAvailable);
		}

		if ((item = items[14]) != null) {
			item.setImage((Settings.instructionOptions & 2) == 0 ? this.checkBoxEmpty : this.checkBoxFull,
                   true);
			item.setText(475,
                   2,
                   0);
			item.setFlag(10,
                   !Settings.instructionsAvailable);
		}		
		
		item = items[18];

		if (item != null) {
			item.setText(((ServerInfo) null).getAddress());
		}

		// One relayout after all texts and images change, since text lengths can differ.
		super.layoutItems();
	}

	protected final void onCommand(Command cmd) {
		int cmdIdx = -1;
		// Maps the command to its slot by identity; an unknown command keeps -1 and falls through
		// to the base class.
		for (int i = 0; i < 3; i++) {
			if (cmd == commands[i]) {
				cmdIdx = i;
				break;
			}
		}

		switch (cmdIdx) {
		case 0:
			// Restore defaults.

			Settings.showPosition = Settings.trackingAvailable;

			Settings.drOnly = Settings.trackingAvailable;

			Settings.soundOn = Config.hasVoice && Settings.voiceAvailable;

			// The parameter value is assigned first, then range-checked. A missing parameter or a
			// value of 4 or more, such as "7", falls back to Config.defaultRouteMode, while "2" is
			// kept. Byte.parseByte throws NumberFormatException on non-numeric text, and nothing
			// here catches it.
			if (!AppConstants.hasParam((short)14)
				|| (Settings.routeMode = Byte.parseByte(AppConstants
												   .getParam((short)14))) >= 4) {
				Settings.routeMode = Config.defaultRouteMode;
			}

			Settings.fetchOutdatedRoadInfo = false;

			Settings.units = 2;

			Settings.instructionDistance = 100;

			// Address book - Ascending or descending.
			Settings.sortOrder = 0;

			Settings.compactDisplay = 0;

			// Address book - search default fields
			Settings.searchFields = Config.defaultSearchFields;
			
			// 7 sets all three instruction bits, 1, 2 and 4.
			Settings.instructionOptions = Settings.instructionsAvailable ? 7 : 0;
			
			Settings.mapBoxSearch = true;
			
			Settings.changed = true;
            
			Settings.roadUpdates = Config.hasTraffic;
            
			Settings.store(400);
			// The owner is invalidated after defaults change, as after each direct Settings change
			// in onItemAction.
			this.menuController.owner.invalidate();
			break;
		case 1:
			manager.showHelp(100,
			 0);
			break;
		default:
			super.onCommand(cmd);
			break;
		}
	}
    
	public final void onPause() {
		// Texts are pushed before pausing; layoutItems runs here as well as at the end of
		// updateItemStates.
		updateItemStates();
		super.layoutItems();
		super.onPause();
	}
    
	protected final void onItemAction(FormElement item) {
		// Every id, including one that matches no case, ends after the switch with
		// Settings.changed set and a store call.
		switch (item.id) {
			case 0: {
				// Ascending or descending.
				Settings.sortOrder = Settings.sortOrder == 0 ? (byte) 1 : (byte) 0;
				this.menuController.owner.invalidate();
			}
				break;
			
			case 1: {
				// Any non-zero mode becomes 0, and 0 becomes the configured alternate. Example: 3
				// goes to 0, then to Config.alternateRouteMode.
				Settings.routeMode = Settings.routeMode == 0 ? Config.alternateRouteMode : 0;
				this.menuController.owner.invalidate();
			}
				break;
			
			case 2: {
				// Search-field bits go through the controller with the same mask that
				// updateItemStates reads for this item.
				this.menuController.toggleFlags(16);
			}
				break;
			
			case 3: {
				Settings.mapBoxSearch = !Settings.mapBoxSearch;
				this.menuController.owner.invalidate();
			}
				break;
			
			case 4: {
				this.menuController.toggleFlags(1);
			}
				break;
			
			case 5: {
				this.menuController.toggleFlags(2);
			}
				break;
			
			case 6: {
				this.menuController.toggleFlags(4);
			}
				break;
			
			case 7: {
				this.menuController.toggleFlags(8);
			}
				break;
			
			case 8: {
				Settings.showPosition = !Settings.showPosition;
				this.menuController.owner.invalidate();
			}
				break;
			
			case 9: {
				Settings.drOnly = !Settings.drOnly;
				this.menuController.owner.invalidate();
			}
				break;
			
			case 10: {
				// Sound is switched through the controller with the inverse of the current flag,
				// not by writing Settings.soundOn here.
				this.menuController.setEnabled(!Settings.soundOn);
			}
				break;
			
			case 11: {
				Settings.roadUpdates = !Settings.roadUpdates;
				this.menuController.owner.invalidate();
			}
			break;			
			
			case 12: {
				this.menuController.toggleExtraFlags(1);
			}
				break;
			
			case 13: {
				this.menuController.toggleExtraFlags(4);
			}
				break;
			
			case 14: {
				this.menuController.toggleExtraFlags(2);
			}
				break;
			
			case 15: {
				// Only 0 and 2 swap; any other units value is left as is.
				switch (Settings.units) {
				case 0:
					Settings.units = 2;
					break;
				case 2:
					Settings.units = 0;
					break;
				default:
					;
				}
				
				this.menuController.owner.invalidate();
			}
				break;
			
			case 16: {
				// Language.
				OptionToggles controller = this.menuController;
				LanguageScreen screen = (LanguageScreen)((NavigationHost)controller.owner).getScreen(216);
				// Set before the screen is shown so the language screen knows it was opened from
				// here.
				screen.fromSettings = true;
				controller.owner.showScreen(216);
			}
				break;

			case 17:

				this.menuController.owner.showScreen(7, menuController);
				break;

			case 18:

				OptionToggles controller = this.menuController;
				String url = items[18].getText();
				// The item's text is handed to the country load screen, which is marked as
				// redirected before it is shown.
				CountryLoadTask loadTask = (CountryLoadTask)((NavigationHost)controller.owner).getScreen(222);
				loadTask.redirected = true;
				loadTask.pendingText = url;
				controller.owner.showScreen(222);
				break;
		}
		
		// Mark settings as changed.
		Settings.changed = true;
		// Kept in RMS at once, as the defaults are.
		Settings.store(5);
	}
	
	/**
	 * Arguments are key codes, so 53, 54, 56 and 57 are the characters 5, 6, 8 and 9. Any other
	 * key clears the collected digits and passes to the base class; digits 6, 8 and 9 consume the
	 * key. The code 9865 opens the developer settings (session 950).
	 */
	protected final void onDigitKey(int keyCode) {
		// Key codes of the digits 5, 6, 8 and 9.
		switch (keyCode) {
		    case 53:
			    // The code is checked only when 5 arrives, and the whole collected string must
			    // equal it. Example: 9, 8, 6, 5 opens 950, but 9, 9, 8, 6, 5 gives "99865" and
			    // does not. Key 5 never reaches the base class either.
			    enteredCode = enteredCode + "5";
			    if (enteredCode.equals("9865")) {
				    this.menuController.owner.showScreen(950);
				    return;
			    }
			    break;
		    case 54:
			    enteredCode = enteredCode + "6";
			    return;
		    case 56:
			    enteredCode = enteredCode + "8";
			    return;
		    case 57:
			    enteredCode = enteredCode + "9";
			    return;
		    default:
			    // Any non-code key restarts collection.
			    enteredCode = "";
			    super.onDigitKey(keyCode);
			    break;
		}
	}
}
