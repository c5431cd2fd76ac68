package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * The settings form (session 5), the language list (216), the name entry (205), the two-choice
 * prompt (218) and the developer settings (950), driven by keys on the host as the MIDlet
 * builds it, with RMS in memory.
 */
public class SettingsScreensTest {

    /**
     * Key codes for the arrows and fire; press() pairs each one with its game action.
     */
    static final int UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5;

    private MicroEmulator previous;
    private NavigationHost host;

    @Before
    public void setUp() {
        // RMS lives in memory for each test. The emulator replaced here is put back in tearDown.
        previous = StandIns.setEmulator(new MemoryRecordStoreManager());
        Font font = new ScreenKeysTest.TestFont();
        // All four font slots share one font, so text widths and layout don't depend on the
        // MIDlet's own fonts.
        AppConstants.defaultFont = font;
        AppConstants.defaultLabelFont = font;
        AppConstants.defaultValueFont = font;
        AppConstants.titleFont = font;
        ScreenMetrics.width = 176;
        ScreenMetrics.height = 208;
        // The labels the tests compare ("Ascending", "Defaults", "Help") come from the strings
        // loaded here.
        NavigatorMidlet.loadStrings();
        host = new NavigationHost();
        // The MIDlet reads the customization (flags 8, 19, 99; the locales).
        host.midlet = new NavigatorMidlet();
        host.midlet.primaryLang = new Language(false);
        host.midlet.primaryLang.code = "enus";
        host.midlet.primaryLang.displayName = "enus";
        UiUtils.setLocales(host.midlet.primaryLang, null, false, false);
        // These are static. Each test points them at its own host, and nameEntry later points
        // FormBase.manager at a restarted host.
        FormBase.manager = host;
        ScreenBase.manager = host;
        host.start();
    }

    @After
    public void tearDown() {
        MIDletBridge.setMicroEmulator(previous);
        // Resets the statics that languageChange alters, so later tests see one locale and no
        // language choice.
        Config.supportedLocales = new String[] {"enus"};
        Config.languageSelection = false;
        Settings.locale = "";
        BaseMidlet.currentLocale = null;
    }

    static void press(FormBase form, int keyCode) {
        // The second argument is the MIDP game action for the key (UP 1, DOWN 6, RIGHT 5, FIRE 8).
        // Any other key, such as a typed digit, passes 0.
        form.keyPressed(keyCode, keyCode == UP ? 1 : keyCode == DOWN ? 6 : keyCode == RIGHT ? 5 : keyCode == FIRE ? 8 : 0);
    }

    /**
     * Each character is its own key code: "266" presses the digit keys 2, 6 and 6 with no game
     * action.
     */
    static void type(FormBase form, String keys) {
        for (int i = 0; i < keys.length(); i++) {
            press(form, keys.charAt(i));
        }
    }

    private FormBase current() {
        return (FormBase) host.stack.currentScreen;
    }

    /**
     * The first item with that id, or null if the form has none.
     */
    private static FormItem item(FormBase form, int id) {
        for (int i = 0; i < form.formItems.size(); i++) {
            FormItem item = (FormItem) form.formItems.elementAt(i);
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Matches the shown label, so it depends on the loaded strings. Returns null if no command
     * carries that label.
     */
    private static Command command(FormBase form, String label) {
        for (int i = 0; i < form.menu.commands.size(); i++) {
            Command command = (Command) form.menu.commands.elementAt(i);
            if (command.getLabel().equals(label)) {
                return command;
            }
        }
        return null;
    }

    /** A row toggles its setting and keeps it in RMS; a greyed row can't change; defaults; help. */
    @Test
    public void settingsRowsToggleAndPersist() {
        // Fixed starting values: sort 0 shows "Ascending", units start at 2.
        Settings.sortOrder = 0;
        Settings.units = 2;
        Settings.instructionOptions = 0;
        host.showScreen(5);
        FormBase form = current();
        assertTrue(form instanceof SettingsForm);
        assertEquals("Ascending", item(form, 0).getDisplayText());

        // The sort row is focused first: fire toggles it, the row shows it and RMS keeps it.
        press(form, FIRE);
        assertEquals(1, Settings.sortOrder);
        assertEquals("Descending", item(form, 0).getDisplayText());
        // Fire on the units row moves units from 2 to 0, shown as "Metric".
        form.selectItem(15, false);
        press(form, FIRE);
        assertEquals(0, Settings.units);
        assertEquals("Metric", item(form, 15).getDisplayText());
        // The in-memory values are overwritten before load, so the asserts prove the values came
        // back from RMS.
        Settings.sortOrder = 0;
        Settings.units = 2;
        Settings.load();
        assertEquals(1, Settings.sortOrder);
        assertEquals(0, Settings.units);

        // Instruction options are greyed while instructions are unavailable.
        form.selectItem(12, false);
        // Fire on the greyed row leaves the value at 0.
        press(form, FIRE);
        assertEquals(0, Settings.instructionOptions);

        // 403 restores the defaults and stores them.
        form.choose(command(form, "Defaults"));
        assertEquals(0, Settings.sortOrder);
        assertEquals(2, Settings.units);
        // Set to 0 so the load below must bring back the stored default, 2.
        Settings.units = 0;
        Settings.load();
        assertEquals(2, Settings.units);
        // Storing the defaults also clears the changed flag.
        assertFalse(Settings.changed);

        // 603 opens the help pages on the settings topic.
        form.choose(command(form, "Help"));
        assertEquals(6, host.getStatus());
        assertEquals(100, host.uiHost.mode);
    }

    /** The language row lists the locales; a choice sets the locale, reloads strings, returns. */
    @Test
    public void languageChange() throws Exception {
        // Two locales make the list (216) two rows long, with enus first.
        Config.supportedLocales = new String[] {"enus", "enuk"};
        Config.languageSelection = true;
        host.showScreen(5);
        FormBase settings = current();
        assertEquals("enus", item(settings, 16).getDisplayText());
        settings.selectItem(16, false);
        press(settings, FIRE);
        assertEquals(216, host.getStatus());
        FormBase list = current();
        assertEquals(2, list.formItems.size());

        // A stale table is loaded first, so the check on string 204 below proves choosing a locale
        // reloads the strings.
        StringTable.load(StringTableTest.table(new String[] {"stale"}));
        // DOWN moves to the second row, "enuk".
        press(list, DOWN);
        press(list, FIRE);
        assertEquals("enuk", Settings.locale);
        assertEquals("enuk", BaseMidlet.currentLocale);
        assertEquals("Language", StringTable.getString(204));
        // The same settings instance comes back, and its row shows the locale's display name
        // rather than its code.
        assertSame(settings, current());
        assertEquals("English (UK)", item(settings, 16).getDisplayText());
        // The flag is cleared once the list has returned.
        assertFalse(((LanguageScreen) host.getScreen(216)).fromSettings);
        // The chosen locale is kept in RMS.
        Settings.locale = "";
        Settings.load();
        assertEquals("enuk", Settings.locale);
    }

    /**
     * Name entry opened by its owner (213): Save keeps the typed name in RMS and returns; after a
     * restart the field shows it, exit leaves the screen (to the nearest main menu when there is
     * one) and 603 opens help.
     */
    @Test
    public void nameEntry() {
        Settings.userName = null;
        // Screen 9 is shown first, so leaving the name entry returns to it.
        host.showScreen(9);
        ((SettingsScreen) host.getScreen(213)).open();
        assertEquals(205, host.getStatus());
        FormBase form = current();
        assertEquals("Your name", form.title);
        // Multi-tap: 2 gives "a" and 66 gives "n". RIGHT ends that letter, so the next 66 starts a
        // new "n": "ann".
        type(form, "266");
        press(form, RIGHT);
        type(form, "66");
        press(form, FIRE);
        press(form, FIRE);
        assertEquals(9, host.getStatus());

        // userName is cleared and reloaded, and a new host is started, so the field can only show
        // what RMS kept.
        Settings.userName = null;
        Settings.load();
        NavigationHost restarted = new NavigationHost();
        restarted.midlet = host.midlet;
        FormBase.manager = restarted;
        restarted.start();
        restarted.showScreen(9);
        ((SettingsScreen) restarted.getScreen(213)).open();
        form = (FormBase) restarted.stack.currentScreen;
        assertEquals("ann", ((NumericField) item(form, 1)).text);
        form.choose(command(form, "Help"));
        assertEquals(6, restarted.getStatus());
        // Leaves help and returns to the name entry. The right soft key then exits to 9.
        restarted.goBack(1);
        form.keyPressed(Command.KEY_SOFT_RIGHT, 0);
        assertEquals(9, restarted.getStatus());

        // Opened from a main menu over another screen (guidance during a route), exit returns to
        // that menu, and its Back to the screen beneath.
        restarted.showScreen(6);
        restarted.showScreen(101);
        restarted.showScreen(9);
        ((SettingsScreen) restarted.getScreen(213)).open();
        ((FormBase) restarted.stack.currentScreen).keyPressed(Command.KEY_SOFT_RIGHT, 0);
        assertEquals(101, restarted.getStatus());
        restarted.goBack(1);
        assertEquals(6, restarted.getStatus());
    }

    /** The name entry looks the same each time it is shown: its field stays where it was. */
    @Test
    public void nameEntryKeepsItsLayoutWhenShownAgain() {
        host.showScreen(9);
        SettingsScreen owner = (SettingsScreen) host.getScreen(213);
        owner.open();
        FormItem field = item(current(), 1);
        // The field's vertical offset on first display.
        int top = field.spacing + field.marginY;
        host.goBack(1);
        owner.open();

        // The same field object is reused, and showing it again must not shift its offset.
        assertSame(field, item(current(), 1));
        assertEquals(top, field.spacing + field.marginY);
    }

    /** The prompt: 482 reopens settings (the name entry of 213), 483 shows 219. */
    @Test
    public void promptCommands() {
        host.showScreen(218);
        MenuScreen prompt = (MenuScreen) host.stack.currentScreen;
        // Cleared first, so the assert proves the first command sets it.
        SettingsScreen.reopen = false;
        prompt.choose((Command) prompt.menu.commands.elementAt(0));
        assertTrue(SettingsScreen.reopen);
        assertEquals(205, host.getStatus());

        // Back to the prompt, so the second command is chosen from it.
        host.goBack(1);
        prompt.choose((Command) prompt.menu.commands.elementAt(1));
        assertEquals(219, host.getStatus());
    }

    /**
     * The code 9865 in settings opens the developer form showing the settings: save writes
     * Settings (a size that is no number is rejected), delete RMS.
     */
    @Test
    public void developerSaveAndDeleteRms() {
        Settings.server = "http://localhost:18089/";
        Settings.useReplay = false;
        Settings.userName = null;
        Settings.loggingMethod = 0;
        Settings.bufferSize = 5;
        host.showScreen(5);
        // The code is typed as digit keys on the settings form.
        type(current(), "9865");
        assertEquals(950, host.getStatus());
        FormBase form = current();
        assertTrue(form instanceof DeveloperScreen);
        // Field 6 shows the current buffer size, 5.
        assertEquals("5", ((NumericField) item(form, 6)).text);

        form.selectItem(1, false);
        // Two presses of 2 on one key give "b", the saved user name.
        type(form, "22");
        press(form, FIRE);
        form.selectItem(11, false);
        // This row switches replay on.
        press(form, FIRE);
        assertEquals("ON", item(form, 11).getDisplayText());
        form.selectItem(4, false);
        // This row sets the logging method to 1, shown as "Console".
        press(form, FIRE);
        assertEquals("Console", item(form, 4).getDisplayText());
        // The buffer size 5 takes a typed 2 (52); the repository size "0a" is no number and stays 0.
        form.selectItem(6, false);
        type(form, "2222");
        press(form, FIRE);
        form.selectItem(8, false);
        type(form, "2");
        press(form, FIRE);
        Command save = null;
        // Save is found among the soft keys by its type, 7. If several match, the last one is
        // used.
        for (int i = 0; i < form.menu.softKeys.size(); i++) {
            if (((Command) form.menu.softKeys.elementAt(i)).type == 7) {
                save = (Command) form.menu.softKeys.elementAt(i);
            }
        }
        // Where the position was last known is saved with the settings (the test drive starts there).
        Settings.viewport.x = 1000;
        // Cleared so the assert after save proves that save set it.
        host.routeState.restartPending = false;
        form.choose(save);
        assertEquals("b", Settings.userName);
        assertTrue(Settings.useReplay);
        assertEquals(1, Settings.loggingMethod);
        assertEquals(52, Settings.bufferSize);
        // The field is reset to "0" after its value is rejected.
        assertEquals("0", ((NumericField) item(form, 8)).text);
        // The guidance thread takes the mode over now.
        assertTrue(host.routeState.restartPending);
        // Overwritten before load, so the asserts prove save wrote them to RMS.
        Settings.server = null;
        Settings.useReplay = false;
        Settings.viewport.x = 0;
        Settings.bufferSize = 0;
        Settings.load();
        assertEquals("http://localhost:18089/", Settings.server);
        assertTrue(Settings.useReplay);
        assertEquals(1000, Settings.viewport.x);
        assertEquals(52, Settings.bufferSize);

        assertTrue(RecordStores.exists("settings"));
        form.choose(command(form, "Delete RMS"));
        // listRecordStores gives null, not an empty array, when no record store is left.
        assertNull(javax.microedition.rms.RecordStore.listRecordStores());
        // useReplay is reset so it does not carry into later tests.
        Settings.useReplay = false;
    }
}
