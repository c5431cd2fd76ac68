package unnamed;

import java.util.Vector;

/**
 * Session 504: the points of interest of the current route (its instructions' poiName), each with
 * the instruction it belongs to. Choosing one shows it as the instructions list does
 * (DataApp.postOnMap). Without a route, or none on it, it says 558. Back returns to the main menu.
 */
public class Controller504 extends FormBase {

    public Controller504(int id, Handler handler) {
        super(id, StringTable.getString(553), 0);
        addSoftCommand(6);
    }

    /** One row a point of interest of the route as it is now (RouteDisplay.pois); the focused row stays. */
    protected void populate() {
        // Taken before the rows are cleared. After the rebuild, focus goes back to the row with
        // the same id, which is the same position in the list.
        FormItem focused = getSelectedItem();
        removeAllItems();
        Vector pois = RouteDisplay.pois(manager.routeState);
        for (int i = 0; i < pois.size(); i++) {
            Instruction poi = (Instruction) pois.elementAt(i);
            FormItem row = new FormItem(this, i);
            row.setText(poi.poiName);
            row.setSubLabel(poi.text.toCharArray(), 0, true);
            row.data = poi;
            addItem(row);
        }
        // This runs only when the route gave no points of interest. A single row that cannot be
        // selected shows 558, so the form is never empty.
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
        // Screen 206 is the DataApp handler. postOnMap reads currentInstruction, so that field is
        // set first.
        DataApp app = (DataApp) manager.getScreen(206);
        app.currentInstruction = (Instruction) item.data;
        app.postOnMap();
    }
}
