/*
 * Shows the records of a RecordApp as form items and keeps them in step with the app.
 * applyHostChanges reads bit flags from the app: bit 1 clears the list, bits 2 and 4 add the app's
 * current record either at the end or after the first item, and bit 8 updates the first item.
 * markPlayed marks and selects the record that the player's played time has reached. selectedIndex
 * carries that selection across activations and host changes. Step and fire keys are passed on to
 * the app's player.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Record list
 */
public final class RecordListScreen extends FormBase {
    /**
     * Holds RecordItems in the order they were added; for non-last records this can differ from
     * their order in the form.
     */
    private Vector records;
    private RecordApp app;
    /**
     * Id of the selected item, or -1 when nothing is selected; it is reselected on activation and
     * after each host change.
     */
    private int selectedIndex;

    public RecordListScreen(int id, Handler parent) {
        super(id, StringTable.getString(173), 1);

        app = (RecordApp)parent;
    }

    public final void initLayout() {
        super.initLayout();
        super.resetLayout();

        records = new Vector(10);
        selectedIndex = -1;

        setTitle(StringTable.getString(173), -1);

        addSoftCommand(6);

        autoSelect = false;
    }

    protected final void onActivate() {
        // Refreshes the app first, then restores the last selection if there is one.
        app.refresh();

        if (selectedIndex >= 0) {
            selectItem(selectedIndex, true);
        }
    }

    /**
     * Mark played records.
     */
    public final void markPlayed() {

        // Nothing is marked until some time has been played.
        int playedTime = app.player.track.progress.getPlayedTime();
        if (playedTime <= 0) {
            return;
        }

        // Starts at index 1, skipping the first record. Marks are cleared up to the first record
        // whose start time minus 15 is at or below the played time; for example, a played time of
        // 100 matches a start of 110 because 100 >= 95. Records after the match keep their marks.
        for (int i = 1; i < records.size(); ++i) {
            RecordItem item = (RecordItem)records.elementAt(i);
            item.setMarked(false);
            if (playedTime >= item.startTime - 15) {
                item.setMarked(true);
                if (selectedIndex != item.id) {
                    selectItem(item.id, true);
                    selectedIndex = item.id;
                }
                break;
            }
        }

        repaint();
    }

    public final void applyHostChanges() {
        if ((app.flags & 1) != 0) {
            if (records != null) {
                records.removeAllElements();
            }
            removeAllItems();
            selectedIndex = -1;

            // Only the clear path resets app.flags; other flag bits stay set after this method.
            app.flags = 0;
            return;
        }

        if ((app.flags & 2) != 0) {
            addRecord(true);
            invalidate(false);
        }

        if ((app.flags & 4) != 0) {
            addRecord(false);
            invalidate(false);
        }
        if ((app.flags & 8) != 0) {
            // firstElement throws NoSuchElementException on an empty Vector, so bit 8 needs at
            // least one record.
            updateItem((RecordItem)records.firstElement());
            app.listRebuilt = true;
        }

        if (selectedIndex >= 0) {
            selectItem(selectedIndex, true);
        }

        repaint();
    }

    private void addRecord(boolean  lastRec) {
        int id = nextItemId(false);

        RecordEntry rec = app.currentRecord;
        // With no current record on the app, nothing is added.
        if (rec != null) {
            Image icon;
            if (rec.builtInIcon) {
                icon = ((AppContext) app.context).imageStore.getImage(rec.iconId, true);
            } else {
                icon = AppController.loadImage(rec.iconId, app.images, true);
            }

            // Filter record string.
            char[] filteredChars = UiUtils.filterRecString(Settings.getLanguage(), rec.text, (byte)1, ' ', false);
            // The language-filtered text is shaped before it becomes the item's label string.
            char[] shapedChars = UiUtils.shapeChars(filteredChars);
            RecordItem newItem = new RecordItem(id, icon, new String(shapedChars), rec.kind, rec.timestamp, rec.duration);
            records.addElement(newItem);

            if (lastRec) {
                // A last record sets app.lastAdded and starts unmarked.
                app.lastAdded = true;
                newItem.setMarked(false);

                addItem(newItem);
            } else {
                // Non-last records go right after the first record rather than at the end of the
                // list; on an empty list the record is the first, and it goes at the end.
                insertAfter((RecordItem)records.firstElement(), newItem);
            }
        }
    }

    protected final void onStepBackward(int step) {
        // Only a step of 2 with a player present skips, passing the selected index.
        if (step == 2 && app.player != null) app.player.skipBackward(getSelectedIndex());
    }

    protected final void onStepForward(int step) {
        if (step == 2 && app.player != null) app.player.skipForward(getSelectedIndex());
    }

    protected final void onFire() {
        app.player.play(Settings.getStartPosition());
    }
}
