/*
 * A location screen with a header showing the formatted address and its icon, a place button and
 * three action buttons (drive, walk, show on map), and a menu of up to seven commands. initLayout
 * builds the buttons, fonts and commands once. onShow resets the route to its origin, fills the
 * place button from the controller's route location, refreshes the address and focuses the drive
 * button. Button actions and menu commands either call controller.navigate with a mode code or
 * hand the route location to the NavigationHost. onHide copies the controller state's mode into
 * controller.mode and redraws address and location only when it changed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PlaceScreen extends FormBase {

	/**
	 * Icon spacing is 8% of ScreenMetrics.size, e.g. base 240 gives 19; it is stored into a byte
	 * margin, so values above 127 wrap.
	 */
	private static final int iconSize = 8 * ScreenMetrics.size / 100;
	
	/**
	 * Cast from the owner in the constructor, so the owner must be a Handler300 or construction
	 * throws ClassCastException.
	 */
	private Handler300 controller;
	
	private Image addressIcon;
	private char[] addressChars;
	private Font addressFont;
	private FormButton[] navButtons;
	private Image locationIcon;
	private Command[] menuItems;
	
	private int contentHeight;
	
	public PlaceScreen(int id, Handler owner) {
		super(id, null, 2);
		setTitle(StringTable.getString(251), -1);
		controller = (Handler300)owner;
		index = 0;
		scrollMode = 0;
	}
	
	public final void initLayout() {
		
		super.initLayout();
		super.resetLayout();
		locationIcon = ImageCache.getImage("/i/general/my_location.png");
		
		navButtons = new FormButton[4];
		
		FormButton placeButton = new FormButton(this, 0);
		placeButton.setLayout(2, 0, 0, 0);
		placeButton.marginY--;
		navButtons[0] = placeButton;

		FormButton driveButton = new FormButton(this, 1);
		driveButton.setLayout(1, 0, 1, 0);
		driveButton.marginY = (byte)iconSize;
		driveButton.setFlag(8, true);
		driveButton.setImage(ImageCache.getImage("/i/general/nav_drive.png"), true);
		driveButton.setText(449, 0, -1);
		navButtons[1] = driveButton;
		
		FormButton walkButton = new FormButton(this, 2);
		walkButton.setLayout(1, 0, 1, 0);
		walkButton.marginY = (byte)iconSize;
		walkButton.setFlag(8, true);
		walkButton.setImage(ImageCache.getImage("/i/general/nav_walk.png"), true);
		walkButton.setText(Settings.getWalkLabel(), 2, -1);
		navButtons[2] = walkButton;

		FormButton mapButton = new FormButton(this, 3);
		mapButton.setLayout(1, 0, 1, 0);
		mapButton.marginY = (byte)iconSize;
		mapButton.setFlag(8, true);
		mapButton.setImage(ImageCache.getImage("/i/general/nav_show_on_map.png"), true);
		mapButton.setText(468, 0, -1);
		navButtons[3] = mapButton;
				
		// The three action buttons, but not the place button at index 0, get one common width: the
		// widest of them, but at least two thirds of the screen. E.g. width 240 gives a floor of
		// 480 / 3 = 160, so widths 120, 150 and 140 all become 160.
		int maxWidth = 0;
		
		for(int i = 1; i < 4; i++)
		{
			if(navButtons[i] != null && maxWidth < navButtons[i].width)
				maxWidth = navButtons[i].width;
		}

		if(maxWidth < (width << 1) / 3)
			maxWidth = (width << 1) / 3;

		for(int i = 1; i < 4; i++)
			if(navButtons[i] != null)
				navButtons[i].setSize(maxWidth, -1);

		// Items are added in array order, so the place button comes first in the form.
		for(int i = 0; i < 4; i++)
			if(navButtons[i] != null)
				addItem(navButtons[i]);

		addressChars = UiUtils.layoutStringToChars(manager.formatAddress(false, 1));
		addressIcon = manager.getLocationIcon();
		
		// The large font is used only when currentWidth() exceeds its line height, and then only
		// if the address fits beside the icon; e.g. width 240 and icon 24 leave 215 px for the
		// text.
		int maxAddressWidth = currentWidth();
		if (maxAddressWidth > AppConstants.largeFont.lineHeight)
			addressFont = AppConstants.largeFont;
		else
			addressFont = AppConstants.smallFont;
		if (addressFont.measure(addressChars) > width - addressIcon.getWidth() - 1)
			addressFont = AppConstants.smallFont;
		
		contentHeight = addressIcon.getHeight();
		if (addressFont.lineHeight > contentHeight)
			contentHeight = addressFont.lineHeight;
		contentHeight += (UiMetrics.padding << 1) + 1;
		
		setHeaderHeight(contentHeight);
		// onCommand finds a command's index here by identity, so these slots fix the meaning of
		// each switch case.
		menuItems = new Command[7];
		menuItems[0] = new Command((short)469);
		menuItems[1] = new Command((short)470);
		menuItems[2] = new Command((short)381);
		menuItems[3] = new Command((short)378);
		menuItems[4] = new Command((short)380);
		menuItems[5] = new Command((short)455);
		menuItems[6] = new Command("Drive from");
		menuItems[2].type = 2;
		// With landmarks unsupported or disabled, slot 3 is null, so the add loop below skips it.
		if(!Config.landmarksSupported || !Config.landmarksEnabled)
			menuItems[3] = null;
		// Commands and soft commands are added interleaved in this order: soft 6, slots 0 to 4,
		// slot 5, soft 11, slot 6, soft 10, soft 0.
		addSoftCommand(6);
		for(int i = 0; i < 5; i++)
			if(menuItems[i] != null)
				addCommand(menuItems[i]);
		
		addCommand(menuItems[5]);
		addSoftCommand(11);
		addCommand(menuItems[6]);
		addSoftCommand(10);
		
		addSoftCommand(0);
		
	}
	
    protected final void paint(Graphics g) {

		g.drawLine(0, 0, width, 0);
		
		// Image.createImage(Image) builds an immutable copy of the icon on every paint.
		Image addressIcon = Image.createImage(this.addressIcon);
		char[] addressChars = this.addressChars;
		
		int y1 = 0 + (contentHeight >> 1);
		// The text, the icon and two paddings are centred as one group. E.g. width 240, text 150,
		// icon 24, padding 4 give addressWidth 182 and x1 29. The icon is drawn at one end of the
		// group and the text at the other, which leaves 8 px between them.
		int addressWidth = addressFont.measure(addressChars) + addressIcon.getWidth() + (UiMetrics.padding << 1);
		int x1 = (width - addressWidth) >> 1;
		
		if (AppConstants.rtl) {
			
			// Anchor 6 is VCENTER|LEFT, so in right-to-left layout the icon's left edge sits at
			// x1. The text is passed the group's right end with anchor 24.
			g.drawImage(addressIcon, x1, y1, 6);
			
			addressFont.drawChars(addressChars, g, x1 + addressWidth, y1 - (addressFont.lineHeight >> 1), 24);
			
		} else {
		
			// Anchor 10 is VCENTER|RIGHT, so the icon ends at the group's right end. The text
			// starts at x1, raised by half a line height from the row centre.
			g.drawImage(addressIcon, x1 + addressWidth, y1, 10);
		
			addressFont.drawChars(addressChars, g, x1, y1 - (addressFont.lineHeight >> 1), 20);
		
		}
		
    }
	
    public final void onShow() {

    	// Every show starts from the origin: route.current is reset before the controller
    	// refreshes.
    	this.controller.route.current = this.controller.route.origin;
    	
		this.controller.refresh();
		
		FormItem fi = navButtons[0];
		
		// The icon variant depends on whether the controller state's mode is 1.
		Image image = this.controller.route.location.getIcon(this.controller.state.mode == 1);
		PositionFix pos = this.controller.route.location;
		String origin = this.manager.formatPosition(pos, false, 2, 2);
		if (image == null)
			image = this.locationIcon;
		fi.setImage(image, true);
		// Text colour is -1 only when no image is available, even after falling back to
		// locationIcon.
		int textColor = (image == null) ? -1 : 0;
		fi.setText(origin, 0, textColor);

    	refreshAddress();

    	// The walk label is read from Settings again on each show rather than kept from
    	// initLayout.
    	navButtons[2].setText(Settings.getWalkLabel(), 2, -1);

    	// Focus starts on the drive button, not on the place button above it.
    	setFocus(navButtons[1], false);
    	
    	updateLocationMenu();
    	
    }
    
    /**
     * Does nothing when no item is selected. Otherwise it enables the Drive from command according
     * to Settings.driveFromEnabled and reapplies the commands. It runs on each show and on each
     * selection change.
     */
    private void updateLocationMenu() {
    	
    	FormItem item = getSelectedItem();
        
    	if (item == null)
    		return;
    	
    	menuItems[6].enabled = Settings.driveFromEnabled;
    	
    	applyCommands();
    	
    }
    
    protected final void onSelectionChanged() {
    	updateLocationMenu();
    }
    
	protected final void onItemAction(FormElement fi) {
		
		switch (fi.id) {
		
			case 0: {
				Handler300 controller = this.controller;
				// pendingAction is set before the address screen opens. That screen (id 601) is
				// fetched from the host only once and then reused from controller.addressHandler.
				controller.pendingAction = 3;
				if (controller.addressHandler == null) {
					NavigationHost host = (NavigationHost)controller.owner;
					controller.addressHandler = (DialSettings)host.getScreen(601);
				}
				controller.addressHandler.show(controller);
				break;
			}
		
			// go button
			case 1: {
				// A strategy mode other than 1 navigates with code 0. In mode 1 it uses code 0
				// with the last flag set when touch, Config.enabled and extended settings all
				// hold, and code 2 otherwise. The single & evaluates both booleans.
				if (this.controller.route.strategy.getMode() != 1)
					this.controller.navigate(0, false, false);
				else if ((Device.touch & Config.enabled) && Settings.extended)
					this.controller.navigate(0, false, true);
				else
					this.controller.navigate(2, false, false);
				break;
			}
			
			case 2: {
				this.controller.navigate(1, false, false);
				break;
			}
			
			// show on map button
			case 3: {
				Handler300 controller = this.controller;
				NavigationHost host = (NavigationHost)controller.owner;
				// When the location is the origin, a failed host check ends the action. A location
				// with id -1 shows message 79 instead of the map.
				if (controller.route.location == controller.route.origin) {
					if (!host.checkLocation(true))
						break;
				}
				else if (controller.route.location.id == -1)
				{
					host.showMessage(null, StringTable.getString(79), 4);
					break;
				}
				host.show(controller.route.location);
				break;
			}
			
		}
	}
	
	public final void onHide() {
		this.controller.refresh();
		Handler300 controller = this.controller;
		boolean modeChanged = false;

		// controller.refresh runs first, so the comparison uses the refreshed state mode.
		if (controller.mode != controller.state.mode) {
			controller.mode = controller.state.mode;
			modeChanged = true;
		}

		if (modeChanged) {
			refreshAddress();
			refreshLocation();
		}
	}
	
	/**
	 * Can switch the font only to the small one, never back to large, because the width check here
	 * only downgrades it.
	 */
	private void refreshAddress() {
		addressChars = UiUtils.layoutStringToChars(manager.formatAddress(false, 1));
		addressIcon = manager.getLocationIcon();
		if (addressFont.measure(addressChars) > width - addressIcon.getWidth() - 1)
			addressFont = AppConstants.smallFont;
	}

	/**
	 * Shows the controller's location on the place button again, as onShow does: its icon for
	 * the current mode (else the default location icon) and its position text.
	 */
	private void refreshLocation() {
		PositionFix pos = controller.route.location;
		Image image = pos.getIcon(controller.state.mode == 1);
		if (image == null)
			image = locationIcon;
		FormItem fi = navButtons[0];
		fi.setImage(image, true);
		fi.setText(manager.formatPosition(pos, false, 2, 2), 0, (image == null) ? -1 : 0);
	}
	
	/**
	 * The command's slot in menuItems selects the case. A command not found there gives index -1
	 * and goes to the superclass.
	 */
	public final void onCommand(Command cmd) {
		
		int index = -1;
		
		for (int i=0; i<7; i++) {
			if (cmd == menuItems[i]) { index = i; break; }
		}
		
		switch (index) {
		
			case 0: this.controller.navigate(0, false, false); break;
			case 1: this.controller.navigate(3, false, false); break;
			
			case 2: {
				Handler300 controller = this.controller;
				NavigationHost host = (NavigationHost)controller.owner;
				PositionFix location = controller.route.location;
				if (location == controller.route.origin) {
					if (!host.checkLocation(true))
						break;
				} else if (location.id == -1) {
					controller.owner.showMessage(null, StringTable.getString(79), 4);
					break;
				}
				host.show(location, controller);
				break;
			}
			
			case 3: {
				Handler300 controller = this.controller;
				NavigationHost host = (NavigationHost)controller.owner;
				// Details text is passed only for location ids 13 and 15; any other id gets an
				// empty string.
				String details = (controller.route.location.id == 13 || controller.route.location.id == 15) ? controller.route.location.getDetails(false) : "";
				host.show(details, "", controller.route.location);
				break;
			}
		
			case 4: {
				Handler300 controller = this.controller;
				NavigationHost host = (NavigationHost)controller.owner;
				if (controller.route.location == controller.route.origin) {
					// Unlike the map command, this one checks with checkLocationFix and passes
					// controller.index to the host.
					if (!host.checkLocationFix(true))
						break;
				} else if (controller.route.location.id == -1) {
					host.showMessage(null, StringTable.getString(79), 4);
					break;
				}
				host.show(controller.route.location, controller.index);
				break;
			}
		
			case 5: {
				
				// Same touch and extended-settings test as the drive button, but always with
				// navigation code 2 and the second flag set.
				if ((Device.touch & Config.enabled) && Settings.extended)
					this.controller.navigate(2, true, true);
				else
					this.controller.navigate(2, true, false);
				
				break;
				
			}
			
			case 6: {
				
				this.controller.navigate(4, false, false);
				break;
				
			}
			
			default: {
				super.onCommand(cmd);
				break;
			}
			
		}
		
	}
	
	protected final void onExit() {
		((NavigationHost)this.manager).clearMenus();
		// Host menus are cleared and the controller's busy flag is dropped before the superclass
		// exit runs.
		controller.busy = false;
		super.onExit();
	}

}
