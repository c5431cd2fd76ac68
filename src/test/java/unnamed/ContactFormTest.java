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

/** The contact form (session 651) reached from the address book, saving to RMS. */
public class ContactFormTest {

    /** The host; messages and the help page (session 6) are recorded. */
    static class Host extends NavigationHost {
        Vector messages = new Vector();
        Vector listeners = new Vector();
        Vector shown = new Vector();

        public void showMessage(ScreenBase2 listener, String text, int kind) {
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
        new ScreenKeysTest().setUp();
        // RMS in memory.
        previous = StandIns.setEmulator(new MemoryRecordStoreManager());
        host = new Host();
        FormBase.manager = host;
        host.uiHost = (PrimaryHandler) host.registry.startPrimaryHandler();
        menu = new ScreenKeysTest.TestForm(101);
        menu.reset();
        host.show(menu);
    }

    @After
    public void tearDown() {
        MIDletBridge.setMicroEmulator(previous);
    }

    private EditFormScreen openAddressBook() {
        ((MapScreen) host.getScreen(101)).openAddressBook();
        EditFormScreen form = (EditFormScreen) host.stack.currentScreen;
        assertEquals(651, form.getState());
        return form;
    }

    private static FormItem field(FormBase form, int i) {
        return (FormItem) form.formItems.elementAt(i);
    }

    private static void save(FormBase form) {
        press(form, SOFT_LEFT);
        press(form, FIRE);
    }

    @Test
    public void newContactIsCreatedAndAnEditedOneUpdated() {
        EditFormScreen form = openAddressBook();
        AppModel model = (AppModel) host.getScreen(650);
        // A name past 50 chars is trimmed and cut to 47 + "...".
        String name = "Ann Example of the Very Long Name Street Number Forty-Two";
        field(form, 0).setText("  " + name + "  ");
        press(form, DOWN);
        type(form, "ann@example.org");
        press(form, DOWN);
        type(form, "5550100");
        press(form, FIRE);
        save(form);

        // Created: the Updater gave the new contact id 1; the model closed the form.
        assertSame(menu, host.stack.currentScreen);
        assertEquals(1L, model.record.id);
        assertEquals(name.substring(0, 47) + "...", model.record.name);
        assertEquals(1, ContactStore.records.size());

        // Edited: the same contact (id 1) is updated in place.
        form = openAddressBook();
        assertEquals("5550100", field(form, 2).getText());
        press(form, DOWN);
        press(form, DOWN);
        type(form, "9");
        press(form, FIRE);
        save(form);
        assertSame(menu, host.stack.currentScreen);
        assertEquals(1L, model.record.id);

        // The store holds the one contact, as read on the next start.
        ContactStore.load();
        assertEquals(1, ContactStore.records.size());
        ContactRecord stored = (ContactRecord) ContactStore.records.elementAt(0);
        assertEquals(1L, stored.id);
        assertEquals(name.substring(0, 47) + "...", stored.name);
        assertEquals("ann@example.org", stored.email);
        assertEquals("55501009", stored.phone);
    }

    @Test
    public void backChecksForChangesAndSaveWithoutDispatcherJustCloses() {
        AppModel model = (AppModel) host.getScreen(650);
        NumberSource source = new NumberSource();
        source.kind = 15;
        model.record = new ContactRecord();
        model.record.name = "Bo";
        model.record.phone = "+1 555-0100";
        model.record.source = source;

        // Unchanged (the field shows the phone's dial digits): back goes straight back.
        EditFormScreen form = openAddressBook();
        assertEquals("+15550100", field(form, 2).getText());
        press(form, SOFT_RIGHT);
        assertSame(menu, host.stack.currentScreen);
        assertEquals(0, host.messages.size());

        // Changed: the form stays, and the model is asked with message 66.
        form = openAddressBook();
        press(form, DOWN);
        type(form, "b@x");
        press(form, FIRE);
        press(form, SOFT_RIGHT);
        assertSame(form, host.stack.currentScreen);
        assertEquals(1, model.state);
        assertEquals(StringTable.getString(66), host.messages.elementAt(0));
        assertSame(model, host.listeners.elementAt(0));

        // The null command shows the form's help page.
        form.onCommand(null);
        assertEquals(new Integer(6), host.shown.elementAt(0));
        assertEquals(651, host.uiHost.mode);

        // Without a dispatcher the contact is saved and the model closes; no id is given, and a
        // number source takes the new phone.
        model.dispatcher = null;
        save(form);
        assertSame(menu, host.stack.currentScreen);
        assertEquals(0L, model.record.id);
        assertEquals("+15550100", source.number);
        ContactStore.load();
        assertEquals(1, ContactStore.records.size());
        assertEquals("b@x", ((ContactRecord) ContactStore.records.elementAt(0)).email);
        assertTrue(((ContactRecord) ContactStore.records.elementAt(0)).source instanceof NumberSource);
    }
}
