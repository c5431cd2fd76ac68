package unnamed;

/**
 * Session 405: the list of traffic incidents on the route; its data is the TrafficInfoItem that
 * opens it. Each incident shows its type's icon, its text and, once reply 9 brought them, its
 * details; focusing an incident asks for its details, choosing one opens its route.
 */
public final class Controller405 extends FormBase {

    /** The incidents shown; null when the session was built with another handler. */
    private TrafficInfoItem traffic;

    public Controller405(int id, Handler handler) {
        super(id, StringTable.getString(613), 0);
        // Any other handler leaves traffic null, and onShow then shows the single "none" row.
        if (handler instanceof TrafficInfoItem) {
            traffic = (TrafficInfoItem) handler;
        }
    }

    public final void initLayout() {
        super.initLayout();
        super.resetLayout();
        addSoftCommand(6);
    }

    /** One item per incident, in slot order (the item id is the slot). */
    protected final void onShow() {
        removeAllItems();
        TrafficEntry[] entries = (traffic == null) ? null : traffic.entries;
        if (entries == null) {
            // Id -1 marks that no incident exists, and the row is made unselectable.
            FormItem none = new FormItem(this, -1);
            none.setText(StringTable.getString(118));
            none.setSelectable(false);
            addItem(none);
            return;
        }
        for (int i = 0; i < entries.length; i++) {
            FormItem item = new FormItem(this, i);
            item.setImage(ImageCache.loadImage(TrafficEvent.getIconPath(entries[i].type), true), true);
            item.setText(entries[i].text);
            item.data = entries[i];
            addItem(item);
        }
    }

    /** Details that arrived (TrafficInfoItem.onRouteReply updates the session) become sub-labels. */
    protected final void onRefresh() {
        for (int i = 0; i < formItems.size(); i++) {
            FormItem item = (FormItem) formItems.elementAt(i);
            TrafficEntry entry = (TrafficEntry) item.data;
            // Rows without data, such as the "none" row, and incidents without details yet are
            // skipped.
            if (entry != null && entry.details != null) {
                item.setSubLabel(entry.details.text.toCharArray(), 0, true);
            }
        }
        repaint();
    }

    /** The focused incident's details are asked for at the middle of its stretch. */
    protected final void onSelectionChanged() {
        FormItem item = getSelectedItem();
        TrafficEntry entry = (item == null) ? null : (TrafficEntry) item.data;
        // A request is sent only while the details are missing, so an incident stops asking once
        // they arrive.
        if (entry != null && entry.details == null && traffic.entries != null) {
            // This is the midpoint of the stretch's bounds: minX 100 and maxX 300 give 200.
            traffic.startX = (entry.route.minX + entry.route.maxX) / 2;
            traffic.startY = (entry.route.minY + entry.route.maxY) / 2;
            traffic.sendRequest();
        }
    }

    protected final void onItemAction(FormElement item) {
        // The slot is passed as a byte, so it must fit in a byte.
        traffic.onEntrySelected((byte) item.id);
    }
}
