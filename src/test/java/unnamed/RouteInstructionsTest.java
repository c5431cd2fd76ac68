package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The route instructions (session 206) of a route the server stand-in computed. */
public class RouteInstructionsTest {

    private static HttpServer server;
    private NavigationHost host;
    private RouteRequestHandler handler;

    /** Starts the stand-in on a free port and points the settings at it; loads the strings. */
    static HttpServer startStandIn() throws Exception {
        HttpServer started = StandIns.startServer();
        Settings.server = "http://localhost:" + started.getAddress().getPort() + "/";
        // The path is relative, so these tests expect the project root as the working directory.
        StringTable.load(Files.readAllBytes(new File("src/main/resources/strings.bin").toPath()));
        return started;
    }

    /** The host as the MIDlet builds it (NavigatorMidlet.onReady), with the customization's flags. */
    static NavigationHost startHost(final Vector messages) throws Exception {
        Dialogs.defaultNumber = "5550100";
        Config.extrasEnabled = true;
        Config.flag99 = true;
        Font font = new ScreenKeysTest.TestFont();
        AppConstants.defaultFont = font;
        AppConstants.defaultLabelFont = font;
        AppConstants.titleFont = font;
        NavigationHost host = new NavigationHost() {
            // Messages go into the given Vector instead of being shown, so tests can check their
            // text.
            public void showMessage(Handler listener, String text, int kind) {
                messages.addElement(text);
            }

            // Ready whatever needFix is, so no request waits on it.
            public boolean isReady(boolean needFix) {
                return true;
            }
        };
        FormBase.manager = host;
        ScreenBase.manager = host;
        return StandIns.startWithMidlet(host);
    }


    /** Requests a route and waits until it and its instructions are in. */
    static RouteData route(RouteRequestHandler handler, PositionFix from, PositionFix to) throws Exception {
        RouteData route = (RouteData) handler.routeState.mapData;
        // Cleared first, so the wait below ends on this request's route and not on one loaded
        // earlier.
        route.setLoaded(false);
        handler.requestRoute(from, to, false);
        for (int i = 0; i < 500 && !route.isLoaded(); i++) {
            Thread.sleep(10);
        }
        assertTrue(route.isLoaded());
        return route;
    }

    /**
     * What the guidance screen (400) needs to be built, which RouteThread.run would set up: the
     * map view and a system font.
     */
    static void giveGuidanceItsMap(RouteRequestHandler handler) throws Exception {
        java.lang.reflect.Field map = RouteThread.class.getDeclaredField("mapScreen");
        // mapScreen is private in RouteThread, so it is set by reflection on the handler's
        // guidance thread.
        map.setAccessible(true);
        map.set(handler.guidance, new MapCanvas(false));
        // Replaces the fixed-width test font; startHost installs the test font again before each
        // test.
        AppConstants.defaultFont = new Font(javax.microedition.lcdui.Font.getDefaultFont());
    }

    static String texts(Vector items) {
        StringBuffer texts = new StringBuffer();
        for (int i = 0; i < items.size(); i++) {
            FormItem item = (FormItem) items.elementAt(i);
            texts.append(item.getText());
            // Only rows with a sub label get the bracketed part; the arrival row has none.
            if (item.subLabel != null) {
                texts.append(" [").append(item.subLabel).append(']');
            }
            texts.append('\n');
        }
        return texts.toString();
    }

    static String labels(Vector commands) {
        StringBuffer labels = new StringBuffer();
        for (int i = 0; i < commands.size(); i++) {
            Command command = (Command) commands.elementAt(i);
            // A label id of 0 or more is read from the string table; otherwise the command's own
            // label is used.
            labels.append(command.labelId >= 0 ? StringTable.getString(command.labelId) : command.label).append(';');
        }
        return labels.toString();
    }

    /** The MIDlet (headless) gives the device and images the guidance screen draws with. */
    @BeforeClass
    public static void startServer() throws Exception {
        StandIns.startHeadless();
        server = startStandIn();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void start() throws Exception {
        host = startHost(new Vector());
        handler = (RouteRequestHandler) host.getScreen(400);
    }

    @Test
    public void instructionsOfTheRouteAreListedAndShownInFull() throws Exception {
        route(handler, StandIns.place(1, 1000, 2000), StandIns.place(2, 4000, 6000));

        host.showScreen(206);

        RouteInfoScreen screen = (RouteInfoScreen) host.stack.currentScreen;
        assertEquals("Instructions", screen.title);
        // Legs of 1500 east, 4000 north and 1500 east, 7000 in all; each "in" distance is the leg
        // driven just before that instruction.
        assertEquals("Head East on East Road 1 [East Road 1]\n"
                + "Turn left onto North Road 2 - in 1.5 km [North Road 2]\n"
                + "Turn right onto East Road 3 - in 4.0 km [East Road 3]\n"
                + "Arrive at your destination - in 1.5 km\n", texts(screen.formItems));
        assertEquals(0, screen.getSelectedIndex());
        assertEquals("Show text;Details;Back;", labels(screen.menu.commands));

        // Fire on the selected first row opens its text in full.
        screen.keyPressed(0, javax.microedition.lcdui.Canvas.FIRE);
        TextViewScreen text = (TextViewScreen) host.stack.currentScreen;
        assertEquals("Instructions", text.title);
        assertEquals("Head East on East Road 1", ((DataApp) host.getScreen(206)).record.body);
        // The text view's first command returns to this same list.
        text.choose((Command) text.menu.commands.elementAt(0));
        assertSame(screen, host.stack.currentScreen);

        // The stop offers the alert (211) instead of the overview.
        screen.selectItem(3, true);
        assertEquals("Show text;About this stop;Back;", labels(screen.menu.commands));
    }

    /** Points of interest (session 504): none without a route, then the route's, shown on the map. */
    @Test
    public void pointsOfInterestAreListedFromTheRouteReply() throws Exception {
        host.showScreen(504);
        Controller504 list = (Controller504) host.stack.currentScreen;
        // Without a route the list has a single row, string 558 of the table.
        assertEquals(StringTable.getString(558) + "\n", texts(list.formItems));

        route(handler, StandIns.place(1, 1000, 2000), StandIns.place(2, 4000, 6000));
        // refresh(false) makes the open list take up the new route.
        host.refresh(false);
        assertEquals("Services on North Road 2 [Turn left onto North Road 2]\n", texts(list.formItems));
        list.keyPressed(0, javax.microedition.lcdui.Canvas.FIRE);
        // The services sit at the turn, 1500 east of the start: 1000 + 1500 gives x 2500, and y
        // stays 2000.
        assertEquals("2500, 2000", ((PlaceMapScreen) host.stack.currentScreen).title);
    }

    /** Guidance's next point of interest is the nearest one ahead of the position, if any. */
    @Test
    public void nextPointOfInterestIsTheOneAhead() throws Exception {
        route(handler, StandIns.place(1, 1000, 2000), StandIns.place(2, 4000, 6000));
        // Guidance is stopped, so the distances set below stay as the test sets them.
        handler.guidance.terminate();
        assertTrue(handler.routeDisplay.hasPois());
        // 5000 left of 7000 is 2000 driven, already past the services at 1500, so nothing is
        // shown.
        host.routeState.snapshot.distanceLeft = 5000;
        handler.routeDisplay.selectNextPoi();
        assertEquals(null, host.stack.currentScreen);
        // 6000 left is 1000 driven, with the services 500 ahead.
        host.routeState.snapshot.distanceLeft = 6000;
        handler.routeDisplay.selectNextPoi();
        assertEquals("Services on North Road 2", ((DataApp) host.getScreen(206)).currentInstruction.poiName);
        assertTrue(host.stack.currentScreen instanceof PlaceMapScreen);
    }

    @Test
    public void commandsWithoutSelectionActOnTheFirstInstructionAndNoInstructionsLeaveOnlyBack() throws Exception {
        host.showScreen(206);
        RouteInfoScreen screen = (RouteInfoScreen) host.stack.currentScreen;
        assertEquals(0, screen.formItems.size());
        assertEquals("Back;", labels(screen.menu.commands));

        // Due north from 0, 0 to 0, 3000, so the first instruction heads North.
        route(handler, StandIns.place(1, 0, 0), StandIns.place(2, 0, 3000));
        host.refresh(false);
        // With no row selected, the first command acts on the first instruction.
        screen.focusIndex = -1;
        screen.choose((Command) screen.menu.commands.elementAt(0));

        assertEquals("Head North on North Road 1", ((DataApp) host.getScreen(206)).currentInstruction.text);
        assertTrue(host.stack.currentScreen instanceof TextViewScreen);
    }

    /**
     * The guidance screen's dialogs by its keys and commands: 2 the instructions, whose stop has
     * its alert (211); 5 the record list of the instructions in route order, the passed ones
     * marked; action 9 the view without the map (401), which guidance shows again after a
     * reroute, and action 10 the map view (400) in its place.
     */
    @Test
    public void guidanceKeysAndCommandsOpenTheRouteDialogs() throws Exception {
        route(handler, StandIns.place(1, 1000, 2000), StandIns.place(2, 4000, 6000));
        giveGuidanceItsMap(handler);
        host.showScreen(400);
        Controller400 guidance = (Controller400) host.stack.currentScreen;
        // Kept so the end of the test can check that switching views replaced guidance instead of
        // stacking on it.
        int screens = host.stack.screens.size();

        guidance.keyPressed('2', 0);
        RouteInfoScreen instructions = (RouteInfoScreen) host.stack.currentScreen;
        instructions.selectItem(3, true);
        // At the stop, command 1 is "About this stop".
        instructions.choose((Command) instructions.menu.commands.elementAt(1));
        assertEquals("Arrive at your destination", ((DataApp) host.getScreen(206)).currentInstruction.text);
        assertTrue(host.stack.currentScreen instanceof Controller211);
        ((ScreenBase) host.stack.currentScreen).choose((Command) ((ScreenBase) host.stack.currentScreen).menu.commands.elementAt(0));
        assertSame(instructions, host.stack.currentScreen);
        host.goBack(1);

        // 1600 along the route: past the second instruction's start (1500), not the third's.
        handler.routeState.phase = 4;
        // Instructions start at 0, 1500, 5500 and 7000 along the route; 5400 left of 7000 is 1600
        // driven.
        handler.routeState.snapshot.distanceLeft = 7000 - 1600;
        guidance.keyPressed('5', 0);
        RecordListScreen list = (RecordListScreen) host.stack.currentScreen;
        assertEquals("Head East on East Road 1\nTurn left onto North Road 2\nTurn right onto East Road 3\n"
                + "Arrive at your destination\n", texts(list.formItems));
        assertTrue(((RecordItem) list.formItems.elementAt(0)).marked);
        assertTrue(((RecordItem) list.formItems.elementAt(1)).marked);
        assertFalse(((RecordItem) list.formItems.elementAt(2)).marked);
        assertEquals(1, list.getSelectedIndex());
        list.keyPressed(0, javax.microedition.lcdui.Canvas.LEFT);
        assertEquals(0, list.getSelectedIndex());
        host.goBack(1);
        // Arrived (RouteThread sets alertTime), and test drive sets the phase back to 2: every
        // instruction stays passed.
        handler.routeState.alertTime = System.currentTimeMillis();
        handler.routeState.phase = 2;
        guidance.keyPressed('5', 0);
        // list is still the screen from the first press, so the same record list is expected to
        // come back.
        for (int i = 0; i < 4; i++) {
            assertTrue(((RecordItem) list.formItems.elementAt(i)).marked);
        }
        host.goBack(1);

        guidance.choose(guidance.buttons[9]);
        Controller401 plain = (Controller401) host.stack.currentScreen;
        assertEquals(401, Settings.getCurrentRouteIndex());
        plain.choose(plain.buttons[10]);
        assertSame(guidance, host.stack.currentScreen);
        assertEquals(400, Settings.getCurrentRouteIndex());
        // Views 400 and 401 swap in place, so the stack keeps its size.
        assertEquals(screens, host.stack.screens.size());
    }
}
