package unnamed;

/**
 * Session 504: the points of interest of the current route (its instructions' poiName), each with
 * the instruction it belongs to. Choosing one shows it as the instructions list does
 * (DataApp.postOnMap). Without a route, or none on it, it says 558. Back returns to the main menu.
 */
public class Controller504 extends FormBase {

    public Controller504(int id, ScreenBase2 handler) {
        super(id, StringTable.getString(553), 0);
        addSoftCommand(6);
    }

    /**
     * One row a point of interest, from the route as it is now (a route is there from its data,
     * phase 2, until it is stopped, phase 0); the focused row stays.
     */
    protected void populate() {
        FormItem focused = getSelectedItem();
        removeAllItems();
        RouteData route = (RouteData) manager.routeState.replies;
        for (int i = 0; manager.routeState.phase >= 2 && i < route.steps.length; i++) {
            Instruction[] instructions = route.steps[i].instructions;
            for (int j = 0; j < instructions.length; j++) {
                if (instructions[j].poiName != null && instructions[j].poiName.length() > 0) {
                    FormItem row = new FormItem(this, formItems.size());
                    row.setText(instructions[j].poiName);
                    row.setSubLabel(instructions[j].text.toCharArray(), 0, true);
                    row.data = instructions[j];
                    addItem(row);
                }
            }
        }
        if (formItems.size() == 0) {
            FormItem row = new FormItem(this, 0);
            row.setText(StringTable.getString(558));
            row.setSelectable(false);
            addItem(row);
        } else if (focused != null) {
            selectItem(focused.id, false);
        }
    }

    protected void onItemAction(FormElement item) {
        DataApp app = (DataApp) manager.getScreen(206);
        app.currentInstruction = (Instruction) item.data;
        app.postOnMap();
    }
}
