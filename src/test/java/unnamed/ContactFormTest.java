package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.ScreenKeysTest.DOWN;
import static unnamed.ScreenKeysTest.FIRE;
import static unnamed.ScreenKeysTest.SOFT_LEFT;
import static unnamed.ScreenKeysTest.SOFT_RIGHT;
import static unnamed.ScreenKeysTest.press;
import static unnamed.ScreenKeysTest.type;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.MemoryRecordStoreManager;

/** The address book (the contact list, session 650) and the contact form (651), saving to RMS. */
public class ContactFormTest {

    /** The host; messages and the help page (session 6) are recorded. */
    static class Host extends NavigationHost {
        Vector messages = new Vector();
        Vector listeners = new Vector();
        Vector shown = new Vector();

        public void showMessage(Handler listener, String text, int kind) {
            listeners.addElement(listener);
            messages.addElement(text);
        }

        public void showScreen(int id) {
            shown.addElement(new Integer(id));
        }
    }

    private MicroEmulator previous;
    private Host host;
    private ScreenKeysTest.TestForm menu;

    @Before
    public void setUp() {
        // Runs ScreenKeysTest's set-up first; the key helpers used here rely on it.
        new ScreenKeysTest().setUp();
        // RMS in memory.
        previous = StandIns.setEmulator(new MemoryRecordStoreManager());
        host = new Host();
        // FormBase.manager is static, so every form in the test reports to this host.
        FormBase.manager = host;
        host.uiHost = (PrimaryHandler) host.registry.startPrimaryHandler();
        menu = new ScreenKeysTest.TestForm(101);
        menu.reset();
        // The address book opens from screen 101, so a form with that id is shown first.
        host.show(menu);
    }

    @After
    public void tearDown() {
        // Puts the previous emulator back; later tests use their own record stores again.
        MIDletBridge.setMicroEmulator(previous);
    }

    /** The address book: the contact list (session 650) with its rows' texts. */
    private Controller650 openAddressBook(String[] rows) {
        ((MapScreen) host.getScreen(101)).openAddressBook();
        return list(rows);
    }

    private Controller650 list(String[] rows) {
        Controller650 list = (Controller650) host.stack.currentScreen;
        // Row count and every row's text must match in order; the new-entry row is the last one.
        assertEquals(rows.length, list.formItems.size());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], field(list, i).getText());
        }
        return list;
    }

    /** Chooses a row of the list: the contact form (651) opens. */
    private EditFormScreen choose(Controller650 list, int row) {
        // One DOWN per row, counted from the top row.
        for (int i = 0; i < row; i++) {
            press(list, DOWN);
        }
        press(list, FIRE);
        EditFormScreen form = (EditFormScreen) host.stack.currentScreen;
        assertEquals(651, form.getState());
        return form;
    }

    private static FormItem field(FormBase form, int i) {
        return (FormItem) form.formItems.elementAt(i);
    }

    private static void save(FormBase form) {
        // Soft-left then FIRE, the way a user saves the form.
        press(form, SOFT_LEFT);
        press(form, FIRE);
    }

    /** The list's new entry creates a contact, a chosen one is edited, and the list shows both. */
    @Test
    public void listCreatesNewContactsAndEditsAChosenOne() {
        String added = StringTable.getString(180);
        EditFormScreen form = choose(openAddressBook(new String[] {added}), 0);
        AppModel model = (AppModel) host.getScreen(650);
        // A name past 50 chars is trimmed and cut to 47 + "...".
        String name = "Ann Example of the Very Long Name Street Number Forty-Two";
        // The name is 57 characters once the surrounding spaces are trimmed, so the stored name is
        // 47 + 3 = 50 long.
        String cut = name.substring(0, 47) + "...";
        field(form, 0).setText("  " + name + "  ");
        press(form, DOWN);
        type(form, "ann@example.org");
        press(form, DOWN);
        type(form, "5550100");
        press(form, FIRE);
        save(form);

        // Created: the Updater gave the new contact id 1; the list shows it.
        Controller650 list = list(new String[] {cut, added});
        // model.record is the contact saved last.
        assertEquals(1L, model.record.id);

        // A second new contact gets id 2; the first is then edited in place.
        form = choose(list, 1);
        // A new contact starts with an empty name field.
        assertEquals("", field(form, 0).getText());
        type(form, "Bo");
        press(form, FIRE);
        save(form);
        assertEquals(2L, model.record.id);
        form = choose(list(new String[] {cut, "Bo", added}), 0);
        // Field 2 is the phone; the two DOWN presses below move there from the name field.
        assertEquals("5550100", field(form, 2).getText());
        press(form, DOWN);
        press(form, DOWN);
        // Typing appends to the digits already there: 5550100 becomes 55501009.
        type(form, "9");
        press(form, FIRE);
        save(form);
        list(new String[] {cut, "Bo", added});
        // Editing keeps the id; no new one is taken.
        assertEquals(1L, model.record.id);

        // The store holds the two, as read on the next start.
        ContactStore.load();
        // Two, not three: the edit replaced contact 1 instead of adding one.
        assertEquals(2, ContactStore.records.size());
        ContactRecord stored = (ContactRecord) ContactStore.records.elementAt(0);
        assertEquals(1L, stored.id);
        assertEquals(cut, stored.name);
        assertEquals("ann@example.org", stored.email);
        assertEquals("55501009", stored.phone);
        assertEquals(2L, ((ContactRecord) ContactStore.records.elementAt(1)).id);
    }

    /** Back on a changed form asks the model; No leaves it unsaved, Yes saves it as Save does. */
    @Test
    public void backAsksAboutChangesAndTheAnswerLeavesOrSaves() {
        AppModel model = (AppModel) host.getScreen(650);
        NumberSource source = new NumberSource();
        source.kind = 15;
        ContactRecord bo = new ContactRecord();
        bo.name = "Bo";
        bo.phone = "+1 555-0100";
        bo.source = source;
        // Stored before the list opens, so the list reads it from RMS.
        ContactStore.save(bo);
        String[] rows = {"Bo", StringTable.getString(180)};

        // Unchanged (the field shows the phone's dial digits): back goes straight back.
        Controller650 list = openAddressBook(rows);
        EditFormScreen form = choose(list, 0);
        // Only dial digits: the space and the dash are dropped, the plus is kept.
        assertEquals("+15550100", field(form, 2).getText());
        press(form, SOFT_RIGHT);
        assertSame(list, host.stack.currentScreen);
        // No message: back from an unchanged form asks nothing.
        assertEquals(0, host.messages.size());

        // Changed: the form stays, and the model is asked with message 66; No leaves unsaved.
        form = choose(list, 0);
        press(form, DOWN);
        type(form, "b@x");
        press(form, FIRE);
        press(form, SOFT_RIGHT);
        // Back after a change leaves the form open until the question is answered.
        assertSame(form, host.stack.currentScreen);
        assertEquals(1, model.state);
        assertEquals(StringTable.getString(66), host.messages.elementAt(0));
        assertSame(model, host.listeners.elementAt(0));
        // The answer No closes the form without saving.
        model.onChanged(false);
        assertSame(list, host.stack.currentScreen);
        assertEquals(0, model.state);
        ContactStore.load();
        // The e-mail is still empty in the store, so the change was discarded.
        assertEquals("", ((ContactRecord) ContactStore.records.elementAt(0)).email);

        // The null command shows the form's help page.
        form = choose(list, 0);
        form.onCommand(null);
        assertEquals(new Integer(6), host.shown.elementAt(0));
        // After the help page uiHost is in mode 651, the form's state.
        assertEquals(651, host.uiHost.mode);

        // Yes, here without a dispatcher: the contact is saved and the model closes; no id is
        // given, and a number source takes the new phone.
        press(form, DOWN);
        type(form, "b@x");
        press(form, FIRE);
        press(form, SOFT_RIGHT);
        // The dispatcher is cleared only for this answer; the id check below depends on it.
        model.dispatcher = null;
        model.onChanged(true);
        assertSame(list, host.stack.currentScreen);
        assertEquals(0L, model.record.id);
        // The number source now holds the form's phone in dial digits.
        assertEquals("+15550100", ((NumberSource) model.record.source).number);
        ContactStore.load();
        // Still one contact: the save replaced Bo instead of adding one.
        assertEquals(1, ContactStore.records.size());
        assertEquals("b@x", ((ContactRecord) ContactStore.records.elementAt(0)).email);
        assertTrue(((ContactRecord) ContactStore.records.elementAt(0)).source instanceof NumberSource);
    }
}
