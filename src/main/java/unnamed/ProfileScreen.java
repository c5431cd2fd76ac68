package unnamed;

public final class ProfileScreen extends FormBase {

	private Command[] menuItems;
	private NumericField list;
	private FormButton button;
	private String selectedName;
	private SettingsScreen owner;
	
	public ProfileScreen(int id, Handler owner) {
		super(id, "", 2);
		this.owner = (SettingsScreen)owner;
		scrollMode = 0;
	}

	public final void initLayout() {
		
		super.initLayout();
		super.resetLayout();
		
		FormItem profilesLabel;
		
		// The feature label button is added only when feature 1 is enabled, so the list's position
		// depends on it.
		if (AppConstants.hasParam((short)1))
		{
			profilesLabel = new FormButton(this, 2);
			profilesLabel.setFlag(16, true);
			profilesLabel.setFlag(15, true);
			profilesLabel.setFlag(8, true);
			profilesLabel.setText(AppConstants.getParam((short)1), 20, 0);
			addItem(profilesLabel);
		}
		
		list = new NumericField(this, 1, -1);
		
		// Alternative input mode on the u2 platform
		if (Config.platform.equalsIgnoreCase("u2"))
		{
			list.mode = 2;
			keyboard.setMode(2);
		}
		
		button = new FormButton(this, 0);
		button.setFlag(8, true);
		
		addItem(list);
		addItem(button);
		
	}
	
	/**
	 * Called when screen contents are being populated
	 */
	public final void populate() {
		
		super.populate();
		
		int textId, buttonId;
		
		// Selection is reset before the menu and items are rebuilt.
		onSelectReset();
		
		menuItems = new Command[1];
		menuItems[0] = new Command((short)603);
		addCommand(menuItems[0]);
		
		addSoftCommand(9);
		addSoftCommand(0);
		
		if (SettingsScreen.compact) {
			addSoftCommand(5);
			// Compact layout picks its title and button texts by whether touch input is active.
			textId = Device.touch && Config.enabled ? 195 : 196;
			buttonId = Device.touch && Config.enabled ? 551 : 548;
		} else {
			textId = 197;
			buttonId = 552;
		}
		
		setTitle(StringTable.getString(textId), -1);
		
		list.setLabel(StringTable.getChars(276), 0);
		list.setLayout(1, 0, 3, 0);
		list.spacing += 6;
		list.marginY += 15;
		
		selectedName = owner.name;
		// The field starts with the owner's saved name.
		list.setText(selectedName);
		
		button.setLayout(1, 0, 5, 0);
		button.setSize(width >> 2, -1);
		button.setText(StringTable.getString(buttonId), 1, -1);
		
	}
	
	protected final void onSelectionChanged() {
		// Enabled only while the focused item is the submit button (kind 0); getSelectedItem() must be
		// non-null.
		enabled = getSelectedItem().id == 0;
	}

	public final void onShow() {
		selectItem(1, false);
	}

	public final void onCommand(Command cmd) {
		
		if (cmd == menuItems[0]) {
			manager.showHelp(100, 0);
			return;
		}
		
		// Any command other than menu slot 0 submits the current field text.
		selectedName = list.text;
		owner.selectName(selectedName);
		
	}

	protected final void onItemAction(FormElement item) {
		
		switch (item.id) {
		
			case 0:
			case 1: {
				selectedName = list.text;
				owner.selectName(selectedName);
				break;
			}
			
		}
		
	}
	
	protected final void onExit() {
		// Compact mode returns through the normal exit; otherwise the whole host is reset.
		if (SettingsScreen.compact)
			super.onExit();
		else
			manager.reset();
	}
	
}
