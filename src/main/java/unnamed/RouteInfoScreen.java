/*
 * Lists a DataApp route's instructions, one selectable item per instruction across all steps, and
 * offers commands that fit the item under the cursor. onShow rebuilds the items and stores each
 * Instruction in its item's data. updateActions rebuilds the command list whenever the selection
 * changes or the screen activates. onCommand sets the chosen instruction as the DataApp's
 * currentInstruction before acting on it. A step's road name is shown once, on its first
 * road-starting instruction.
 */
package unnamed;

/**
 * Navigation Instructions.
 */
public final class RouteInfoScreen extends FormBase {
	private DataApp route;
	/**
	 * Index 0 is offered for instructions with map data, 1 for reportable non-stops, 2 for
	 * reportable stops, 3 for non-stops with a POI name, and 4 is back; onCommand switches on
	 * these indexes.
	 */
	private Command[] routeActions;

	public RouteInfoScreen(int id, Handler parent) {
		super(id, ((DataApp)parent).title, 1);
		
		route = (DataApp)parent;
	}

	public final void initLayout() {
		super.initLayout();
		super.resetLayout();

		// Create actions
		routeActions = new Command[5];
		routeActions[0] = new Command(StringTable.getString(279), 9);
		routeActions[1] = new Command(StringTable.getString(481), 9);
		routeActions[2] = new Command(StringTable.getString(436), 9);
		routeActions[3] = new Command(StringTable.getString(440), 9);
		routeActions[4] = new Command(StringTable.getString(Command.LABEL_BACK), 0);
	}

	public final void onShow() {
		super.onShow();

		// Items are rebuilt on every show, with ids counting up across all steps so that each id
		// is unique.
		removeAllItems();

		int id = 0;

		RouteStep step;
		for (int i = 0; i < route.routeData.steps.length; ++i) {
			boolean firstMessage;
			step = route.routeData.steps[i];

			Instruction[] instructions = step.instructions;

			// Reset for each step, so every step can show its road name once.
			firstMessage = true;

			for (int j = 0; j < instructions.length; ++j) {
				FormItem item = new FormItem(this, id++);

				item.setStyle(30);
				item.setFlag(26, true);
				// A distance of "0.0" leaves the text alone; otherwise the label becomes the text,
				// " - ", string 355 and the distance.
				item.setText(instructions[j].distance.equalsIgnoreCase("0.0") ? instructions[j].text :
						(instructions[j].text + " - " +
						StringTable.getString(355) + instructions[j].distance));
				addItem(item);

				firstMessage = fillFormItem(item,
						instructions[j],
						step.roadName,
						firstMessage
				);
			}
		}

		invalidate(false);

		//Computing content height
		layoutItems();
	}

	private boolean fillFormItem(FormItem item,
															 Instruction instruction,
															 String roadName,
															 boolean firstMessage) {
		item.setStyle(30);
		// Flag 10 marks unreportable items, and updateActions offers report commands only when
		// that flag is clear.
		item.setFlag(10, !instruction.reportable);
		item.setFlag(4, !instruction.startsRoad);

		// Returns false once the road name is placed, so later instructions of the same step get
		// no sub-label; a null, empty or "NA" name is never shown.
		if (firstMessage && instruction.startsRoad && roadName != null && roadName.length() > 0
				&& !roadName.equalsIgnoreCase("NA")) {
			item.setSubLabel(roadName.toCharArray(), 0, true);
			firstMessage = false;
		}

        //Associating instruction with the item
        item.data = instruction;
        item.setSelectable(true);

		return firstMessage;
	}

	protected final void onSelectionChanged() {
		super.onSelectionChanged();
		updateActions();
	}

	protected final void onActivate() {
		super.onActivate();
		updateActions();
	}
	private void updateActions() {
		clearItemCommands();

		FormElement formItem;
		Instruction instruction;

		formItem = actionItem();

		// With no items only back is offered.
		instruction = (formItem == null) ? new Instruction() : (Instruction)formItem.data;
		
        if (instruction.mapData != null && instruction.mapData.length() > 0 && !instruction.mapData.equalsIgnoreCase("NA")) {
    		addCommand(routeActions[0]);
        }

		if (!instruction.isStop && instruction.poiName != null && instruction.poiName.length() > 0) {
			addCommand(routeActions[3]);
		}

		if (!instruction.isStop && instruction.reportable && !formItem.hasFlag(10)) {
			addCommand(routeActions[1]);
		}

		if (instruction.isStop && instruction.reportable && !formItem.hasFlag(10)) {
			addCommand(routeActions[2]);
		}

		// With softkeys only, back is offered as soft command 6 rather than routeActions[4].
		if (SettingsScreen.softkeysOnly) {
			addSoftCommand(6);
		} else {
			addCommand(routeActions[4]);
		}

		// The refilled command list takes effect only after this call.
		applyCommands();
	}

	/** The item the commands act on: the selected one, or with nothing selected the first. */
	private FormElement actionItem() {
		FormElement item = getSelectedItem();
		return (item != null) ? item : nextItem(null);
	}

	public final void onCommand(Command command) {
		int index = -1;
		FormElement item = actionItem();

		for (byte i = 0; i < routeActions.length; ++i) {
			if (command == routeActions[i]) {
				index = i;
				break;
			}
		}

		// Commands not found in routeActions leave index at -1 and do nothing here; cases 0 and 1
		// share the same handling.
		switch (index) {
			case 0:
			case 1:
				route.currentInstruction = (Instruction)item.data;

				route.handleInstruction(item);

				break;
			case 4:
				manager.goBack(1);

				break;
			case 2:
				route.currentInstruction = (Instruction)item.data;

				manager.showScreen(211);

				break;
			case 3:
				route.currentInstruction = (Instruction)item.data;

				route.postOnMap();

				break;
		}
	}

	protected final void onItemAction(FormElement item) {
		// Choosing an item acts like commands 0 and 1, then repaints.
		route.currentInstruction = (Instruction)item.data;

		route.handleInstruction(item);

		repaint();
	}
}
