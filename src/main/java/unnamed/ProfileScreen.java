package unnamed;

public final class ProfileScreen extends FormBase {

	private Command[] menuItems;
	private NumericField nameField;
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
		
		// The feature label button is added only when feature 1 is enabled, so the name field's
		// position depends on it.
		if (AppConstants.hasParam((short)1))
		{
			profilesLabel = new FormButton(this, 2);
			profilesLabel.setFlag(16, true);
			profilesLabel.setFlag(15, true);
			profilesLabel.setFlag(8, true);
			profilesLabel.setText(AppConstants.getParam((short)1), 20, 0);
			addItem(profilesLabel);
		}
		
		nameField = new NumericField(this, 1, -1);
		
		// Alternative input mode on the u2 platform
		if (Config.platform.equalsIgnoreCase("u2"))
		{
			nameField.mode = 2;
			keyboard.setMode(2);
		}
		
		button = new FormButton(this, 0);
		button.setFlag(8, true);
		
		addItem(nameField);
		addItem(button);
		
	}
	
	/**
	 * Called when screen contents are being populated
	 */
	public final void populate() {
		
		super.populate();
		
		int titleId, buttonId;
		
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
			titleId = Device.touch && Config.enabled ? 195 : 196;
			buttonId = Device.touch && Config.enabled ? 551 : 548;
		} else {
			titleId = 197;
			buttonId = 552;
		}
		
		setTitle(StringTable.getString(titleId), -1);
		
		nameField.setLabel(StringTable.getChars(276), 0);
		nameField.setLayout(1, 0, 3, 0);
		nameField.spacing += 6;
		nameField.marginY += 15;
		
		selectedName = owner.name;
		// The field starts with the owner's saved name.
		nameField.setText(selectedName);
		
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
		selectedName = nameField.text;
		owner.selectName(selectedName);
		
	}

	protected final void onItemAction(FormElement item) {
		
		switch (item.id) {
		
			case 0:
			case 1: {
				selectedName = nameField.text;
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
