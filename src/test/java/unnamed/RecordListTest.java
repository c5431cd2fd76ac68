package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.ScreenKeysTest.DOWN;
import static unnamed.ScreenKeysTest.FIRE;
import static unnamed.ScreenKeysTest.LEFT;
import static unnamed.ScreenKeysTest.RIGHT;
import static unnamed.ScreenKeysTest.press;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** The record list (session 404) that its owner RecordApp (handler 404) fills. */
public class RecordListTest {

    /** A player that records what the keys ask of it. */
    static class TestPlayer extends RecordApp.Player {
        Vector calls = new Vector();

        public void play(int position) {
            calls.addElement("play " + position);
        }

        public void skipBackward(int index) {
            calls.addElement("back " + index);
        }

        public void skipForward(int index) {
            calls.addElement("forward " + index);
        }
    }

    private NavigationHost host;
    private RecordListScreen list;
    private RecordApp app;

    @Before
    public void setUp() {
        // Takes the test fonts and the 176 by 208 screen from ScreenKeysTest; FormBase.manager is
        // then pointed at this test's own host.
        new ScreenKeysTest().setUp();
        host = new NavigationHost();
        FormBase.manager = host;
        // As the guidance screen's dialog 404 shows it: the registry builds the session and its owner.
        host.showScreen(404);
        list = (RecordListScreen) host.stack.currentScreen;
        app = (RecordApp) host.getScreen(404);
    }

    /** The host hands the list one record with these flags. */
    private void post(String text, int startTime, int flags) {
        RecordEntry entry = new RecordEntry();
        entry.text = text.toCharArray();
        entry.timestamp = startTime;
        // Every record lasts 10, so only the text and the start time differ between posts.
        entry.duration = 10;
        app.currentRecord = entry;
        app.flags = flags;
        list.applyHostChanges();
    }

    private String texts() {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < list.formItems.size(); i++) {
            s.append(((FormItem) list.formItems.elementAt(i)).text).append(' ');
        }
        // trim drops the space after the last text, so two records read "A B".
        return s.toString().trim();
    }

    private RecordItem item(int i) {
        return (RecordItem) list.formItems.elementAt(i);
    }

    @Test
    public void listFollowsEachHostFlag() {
        // 4 inserts after the first record; on an empty list the record simply shows.
        post("A", 100, 4);
        assertEquals("A", texts());
        assertFalse(app.lastAdded);
        // 2 appends.
        post("B", 200, 2);
        assertEquals("A B", texts());
        assertTrue(app.lastAdded);
        post("C", 300, 4);
        assertEquals("A C B", texts());
        // 8 updates the first.
        post("D", 400, 8);
        assertEquals("A C B", texts());
        assertTrue(app.listRebuilt);
        // 1 clears the list and the flags.
        post("E", 500, 1);
        assertEquals(0, list.formItems.size());
        assertEquals(0, app.flags);
    }

    @Test
    public void stepKeysAndFireDriveThePlayerAndMarksFollowThePlayedTime() {
        TestPlayer player = new TestPlayer();
        app.player = player;
        post("A", 0, 2);
        post("B", 100, 2);
        post("C", 200, 2);
        // Fire plays from this position, not from the selected record's start, as the assertion
        // below expects.
        Settings.startPosition = 42;

        press(list, DOWN);
        press(list, DOWN);
        press(list, LEFT);
        press(list, RIGHT);
        press(list, FIRE);
        // The player gets the calls in key order: the step keys pass an index, fire the start
        // position.
        assertEquals("[back 1, forward 1, play 42]", player.calls.toString());

        // Nothing played yet: no marks.
        list.markPlayed();
        assertFalse(item(1).marked);
        // Played 90: the first record from the second on that starts within 15 is marked and
        // selected; the first record is never marked.
        player.track.progress.playedTime = 90;
        press(list, DOWN);
        // At 90, B starts 10 later, which is within 15; C starts 110 later and stays unmarked.
        list.markPlayed();
        assertFalse(item(0).marked);
        assertTrue(item(1).marked);
        assertFalse(item(2).marked);
        assertEquals(1, list.getSelectedIndex());
    }
}
