package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The main menu, help, preferences, the address form and the place screen, driven with keys and
 * menu commands as the host joins them (sessions 101, 6, 9, 601, 300 and their handlers).
 */
public class PlaceFlowTest {

    /**
     * press() turns DOWN into 6 and FIRE into 8 as its second argument. Typed characters get 0.
     */
    static final int DOWN = -2, FIRE = -5;

    private static NavigatorMidlet midlet;

    /** The host as NavigatorMidlet.onReady builds it; its messages and map requests are recorded. */
    static class Host extends NavigationHost {
        Vector messages = new Vector();
        Vector mapShown = new Vector();
        boolean ready;

        public void showMessage(Handler listener, String text, int kind) {
            messages.addElement(text);
        }

        public boolean isReady(boolean needFix) {
            return ready;
        }

        public void show(PositionFix location) {
            mapShown.addElement(location);
        }

        public void show(PositionFix location, Handler returnTo) {
            mapShown.addElement(location);
        }
    }

    private Host host;

    /** The MIDlet (headless) gives the device, fonts, strings, images and the customization. */
    @BeforeClass
    public static void startMidlet() throws Exception {
        midlet = StandIns.startHeadless();
    }

    @Before
    public void startHost() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        Settings.server = "http://localhost:" + closed.getLocalPort() + "/";
        closed.close();
        host = new Host();
        host.midlet = midlet;
        FormBase.manager = host;
        ScreenBase.manager = host;
        KeyHandler.init(host);
        host.start();
        // DialSettings is static. Country and code lists are cleared so one test's entries never
        // appear in the next.
        DialSettings.selectedCountry = -1;
        DialSettings.codeList = null;
        DialSettings.otherCodeList = null;
    }

    @After
    public void restore() {
        // Undoes the static menu mode, billing and enabled flag that
        // menuModeThreeAndTheUpgradePurchase sets.
        Config.menuMode = 1;
        Billing.setPaid(false);
        Settings.enabled = false;
    }

    private Object top() {
        return host.stack.currentScreen;
    }

    private static void press(FormBase form, int keyCode) {
        form.keyPressed(keyCode, keyCode == DOWN ? 6 : keyCode == FIRE ? 8 : 0);
    }

    private static void type(FormBase form, String digits) {
        for (int i = 0; i < digits.length(); i++) {
            // Each character's code is pressed as a key, so "48" presses 52 then 56.
            press(form, digits.charAt(i));
        }
    }

    /** Focuses the item with this id and presses fire. */
    private static void fire(FormBase form, int itemId) {
        form.selectItem(itemId, false);
        press(form, FIRE);
    }

    /** Chooses the command with this label from the form's menu. */
    private static void choose(FormBase form, int labelId) {
        for (int i = 0; i < form.menu.commands.size(); i++) {
            Command c = (Command) form.menu.commands.elementAt(i);
            if (c.labelId == labelId) {
                form.choose(c);
                return;
            }
        }
        // A command missing from the menu fails the test here instead of doing nothing.
        throw new AssertionError("no command " + labelId);
    }

    private MainMenuScreen mainMenu() {
        host.showScreen(101);
        return (MainMenuScreen) top();
    }

    @Test
    public void mainMenuItemsAndCommandsOpenTheirScreens() {
        MainMenuScreen menu = mainMenu();
        fire(menu, 0);
        assertTrue(top() instanceof DialingCodeForm);
        host.goBack(1);

        fire(menu, 1);
        Handler300 place = (Handler300) host.getScreen(300);
        assertTrue(top() instanceof PlaceScreen);
        assertSame(place.route.origin, place.route.location);
        assertSame(host.routeState.currentFrom, place.route.origin);
        host.goBack(1);

        fire(menu, 6);
        assertEquals(9, host.getStatus());
        PreferencesScreen preferences = (PreferencesScreen) top();
        fire(preferences, 2);
        assertEquals(216, host.getStatus());
        // Two back steps, one for screen 216 and one for preferences, leave the main menu on top.
        host.goBack(2);

        choose(menu, 377);
        assertEquals(1, host.getStatus());
    }

    private static String row(ListScreen help, String field, int i) throws Exception {
        java.lang.reflect.Field f = ListScreen.class.getDeclaredField(field);
        f.setAccessible(true);
        // labels and values are private Layout arrays whose text is turned into a String here.
        return new String(((Layout[]) f.get(help))[i].text);
    }

    /** Help (603): the rows of mode 100, <app_name> filled in; close (439) goes to 202. */
    @Test
    public void helpPagesShowTheirRows() throws Exception {
        choose(mainMenu(), 603);
        ListScreen help = (ListScreen) top();
        assertEquals(6, host.getStatus());
        assertEquals(100, host.uiHost.mode);
        assertEquals(StringTable.getString(613), row(help, "labels", 0));
        assertEquals("Plan route:", row(help, "labels", 1));
        assertEquals(StringTable.getString(608), row(help, "values", 1));
        assertEquals("Address book:", row(help, "labels", 4));

        // Row 0's value is only filled with the app name after showHelp(910, 0).
        host.showHelp(910, 0);
        assertEquals("Navigator", row(help, "values", 0));

        help.onCommand((Command) help.menu.commands.elementAt(0));
        assertEquals(202, host.getStatus());
        assertFalse(((SettingsScreen) host.getScreen(213)).editable);
    }

    /** Menu mode 3 lists each item once; upgrade buys through billing, which answers unpaid. */
    @Test
    public void menuModeThreeAndTheUpgradePurchase() {
        Config.menuMode = 3;
        MapScreen map = (MapScreen) host.getScreen(101);
        map.target = new PositionFix();
        MainMenuScreen menu = new MainMenuScreen(101, map);
        menu.reset();
        host.show(menu);
        // Mode 3 lists ids 0 to 4 and 6, each once, with no id 5.
        int[] ids = {0, 1, 2, 3, 4, 6};
        assertEquals(ids.length, menu.formItems.size());
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], ((FormItem) menu.formItems.elementAt(i)).id);
        }
        // While billing answers unpaid, the upgrade leaves Settings.enabled off. It turns on only
        // after setPaid(true).
        fire(menu, 3);
        assertFalse(Settings.enabled);
        Billing.setPaid(true);
        fire(menu, 3);
        assertTrue(Settings.enabled);
    }

    /** Plan route: the address form (country, codes, submit) gives the place screen its place. */
    @Test
    public void planRouteThroughTheAddressFormToThePlaceScreenAndDrive() {
        fire(mainMenu(), 0);
        DialingCodeForm form = (DialingCodeForm) top();

        fire(form, 0);
        CountryPicker picker = (CountryPicker) top();
        assertEquals(5, picker.formItems.size());
        press(picker, DOWN);
        press(picker, FIRE);
        assertSame(form, top());
        assertEquals("Germany", ((FormItem) form.formItems.elementAt(0)).text);
        assertEquals("DE--", DialSettings.getCountryCode());

        fire(form, 1);
        type(form, "48");
        press(form, DOWN);
        type(form, "25");
        press(form, DOWN);
        String prefix = ((NumericField) form.formItems.elementAt(1)).text;
        String area = ((NumericField) form.formItems.elementAt(2)).text;
        // The area field holds the two digits typed, "25".
        assertEquals(2, area.length());
        fire(form, 7);

        PlaceScreen screen = (PlaceScreen) top();
        Handler300 place = (Handler300) host.getScreen(300);
        assertEquals("Germany " + prefix + " " + area, place.route.location.name);
        assertEquals(place.route.location.name, ((FormItem) screen.formItems.elementAt(0)).text);
        assertEquals(prefix, DialSettings.getCodeList(false).elementAt(0));

        // Drive (the focused button) hands the place to the route request, from where you are.
        PositionFix here = host.routeState.currentFrom;
        // With an id, an x and isReady true, Drive starts from here instead of showing a prompt.
        here.id = 1;
        here.x = 1000;
        host.ready = true;
        press(screen, FIRE);
        RouteRequestHandler handler = (RouteRequestHandler) host.getScreen(400);
        assertSame(here, handler.routeState.origin);
        assertSame(place.route.location, handler.routeState.destination);
        assertSame(place.route.location, ((MapScreen) host.getScreen(101)).target);
        assertEquals(0, Settings.defaultMode);
    }

    /**
     * Plan route → codes → OK → Drive: the request carries the codes to the server stand-in, which
     * places the destination from them; an empty form gets its missing-end error (-21, message 9).
     * The place is shown on the map only once the route has placed it at its end (before: 79).
     */
    @Test
    public void theFormsCodesAreTheDestinationAtTheServer() throws Exception {
        HttpServer server = StandIns.startServer();
        Settings.server = "http://localhost:" + server.getAddress().getPort() + "/";
        Dialogs.defaultNumber = "5550100";
        host.ready = true;
        try {
            // Starting from {0, 0}, the wait ends on the first route whose end differs from it.
            int[] first = driveTo("4930", new int[2]);
            PositionFix place = ((Handler300) host.getScreen(300)).route.location;
            assertEquals(first[0] + "," + first[1], place.x + "," + place.y);
            // The form still holds the codes: OK gives the place the route placed, on the map.
            fire(mainMenu(), 0);
            fire((DialingCodeForm) top(), 7);
            assertSame(place, ((Handler300) host.getScreen(300)).route.location);
            int shown = host.messages.size();
            choose((PlaceScreen) top(), 380);
            assertEquals(shown, host.messages.size());
            assertTrue(top() instanceof PlaceMapScreen);
            // Passing the first end makes driveTo wait for a route that ends somewhere else.
            int[] second = driveTo("336", first);
            assertFalse(Arrays.equals(first, second));
            // Empty codes never produce a new end. driveTo times out after about 3 s and returns
            // second, and message 9 is then checked.
            driveTo("", second);
            assertTrue(host.messages.contains(StringTable.getString(9)));
        } finally {
            ((RouteRequestHandler) host.getScreen(400)).guidance.terminate();
            server.stop(0);
        }
    }

    /** Enters the codes, drives there and waits for a route whose end is not before; its end. */
    private int[] driveTo(String codes, int[] before) throws InterruptedException {
        fire(mainMenu(), 0);
        DialingCodeForm form = (DialingCodeForm) top();
        fire(form, 0);
        // The country picker is on top. DOWN then FIRE picks the same entry as in the plan-route
        // test.
        press((FormBase) top(), DOWN);
        press((FormBase) top(), FIRE);
        // Command 471 empties the selected field (see placeButtonValueListAndClear), so the old
        // codes are gone before new ones are typed.
        choose(form, 471);
        fire(form, 1);
        type(form, codes);
        press(form, DOWN);
        fire(form, 7);
        choose((PlaceScreen) top(), 380);
        // Before Drive, the place has no location yet, so Show on map gives message 79.
        assertEquals(StringTable.getString(79), host.messages.lastElement());
        press((PlaceScreen) top(), FIRE);
        RouteData route = (RouteData) host.routeState.mapData;
        int[] end = before;
        // Polls up to 300 × 10 ms = 3 s. The end is taken from the last point of the last table,
        // and only when addEntry returns 1.
        for (int i = 0; i < 300 && Arrays.equals(end, before); i++) {
            Thread.sleep(10);
            int[] ids = route.getTableIds();
            LookupResult last = new LookupResult();
            if (route.isLoaded() && route.addEntry(ids[ids.length - 1], last) == 1) {
                end = new int[] {last.xs[last.count - 1], last.ys[last.count - 1]};
            }
        }
        return end;
    }

    /** The place button re-enters the place through the form and returns to the same screen. */
    @Test
    public void placeButtonValueListAndClear() {
        DialSettings.codeList = new Vector();
        DialSettings.codeList.addElement("44");
        fire(mainMenu(), 1);
        PlaceScreen screen = (PlaceScreen) top();
        // OK has to return to this same screen without pushing a new one, so the stack depth is
        // recorded.
        int depth = host.stack.screens.size();
        fire(screen, 0);
        DialingCodeForm form = (DialingCodeForm) top();

        // The prefix field's value list writes the chosen value back.
        form.selectItem(1, false);
        choose(form, 428);
        ListMenuScreen list = (ListMenuScreen) top();
        press(list, FIRE);
        assertSame(form, top());
        NumericField prefix = (NumericField) form.getSelectedItem();
        assertEquals("44", prefix.text);
        choose(form, 471);
        // After 471 the field holds null, not an empty string.
        assertEquals(null, prefix.text);

        type(form, "7");
        press(form, DOWN);
        fire(form, 7);
        assertSame(screen, top());
        assertEquals(depth, host.stack.screens.size());
        assertEquals(prefix.text, ((Handler300) host.getScreen(300)).route.location.name);
    }

    /** Show on map and the menu's map entries need a position or a place with a location (79). */
    @Test
    public void placeWithoutPositionOrLocationGivesMessage79() {
        fire(mainMenu(), 1);
        PlaceScreen screen = (PlaceScreen) top();
        String message = StringTable.getString(79);

        fire(screen, 3);
        // While the host is not ready and there is no location, only message 79 appears and
        // nothing goes to the map.
        assertEquals(1, host.messages.size());
        assertEquals(message, host.messages.elementAt(0));
        host.ready = true;
        fire(screen, 3);
        assertEquals(1, host.mapShown.size());

        Handler300 place = (Handler300) host.getScreen(300);
        // A location with no coordinates set still gives 79, and the map count stays at 1.
        place.route.location = new PositionFix();
        choose(screen, 381);
        assertEquals(message, host.messages.lastElement());
        assertEquals(1, host.mapShown.size());

        // Walk: the request goes out walking, from where you are; without a place it is refused (85).
        fire(screen, 2);
        // Walking sets the mode before the request is refused. It is static, so it is reset below.
        assertEquals(1, Settings.defaultMode);
        assertEquals(StringTable.getString(85), host.messages.lastElement());
        Settings.defaultMode = 0;
    }
}
