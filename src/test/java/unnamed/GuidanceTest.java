package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Guidance (RouteThread) over routes from the server stand-in. The test steps the thread's work
 * itself: it reads the next fix and runs one tick, as RouteThread.run does once a second.
 */
public class GuidanceTest {

    private static HttpServer server;
    private final Vector messages = new Vector();
    /** Each writeBuffer call: its tokens, then " / " and its duration. */
    private final Vector voice = new Vector();
    private final Vector scheduled = new Vector();
    private RouteRequestHandler handler;
    private RouteThread guidance;
    private RouteState state;
    private MapCanvas map;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIns.startServer();
        StringTable.load(Files.readAllBytes(new File("src/main/resources/strings.bin").toPath()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * The host as the MIDlet builds it, recording messages, voice and the screens guidance shows;
     * the guidance thread's own start is left out (setState), and what run() sets up before its
     * loop is set here.
     */
    @Before
    public void startHost() throws Exception {
        Settings.server = "http://localhost:" + server.getAddress().getPort() + "/";
        Dialogs.defaultNumber = "5550100";
        Settings.corridorRadius = 100;
        Settings.destinationRadius = 50;
        Settings.useReplay = true;
        Settings.soundOn = true;
        SoundManager sounds = new SoundManager(null);
        sounds.soundTimes = new int[48];
        // Every prompt lasts 100 ms. The expected voice lines depend on this: three-token entries
        // take 1500 ms and two-token ones 1400 ms, exactly 100 ms apart.
        java.util.Arrays.fill(sounds.soundTimes, 100);
        AppContext.getInstance().soundManager = sounds;
        NavigationHost host = new NavigationHost() {
            public void showMessage(Handler listener, String text, int kind) {
                messages.addElement(text);
            }

            public void setState(int state) {
            }

            public void setRouteState(int state) {
            }

            public boolean schedule(int id) {
                scheduled.addElement(new Integer(id));
                return true;
            }

            // Only the first count tokens are recorded, because the array may hold more.
            public void writeBuffer(int[] tokens, int count, int durationMs) {
                StringBuffer played = new StringBuffer();
                for (int i = 0; i < count; i++) {
                    played.append(tokens[i]).append(' ');
                }
                voice.addElement(played.append("/ ").append(durationMs).toString());
            }
        };
        handler = (RouteRequestHandler) StandIns.startWithMidlet(host).getScreen(400);
        guidance = handler.guidance;
        state = handler.routeState;
        map = new MapCanvas(false);
        set("routeView", handler);
        set("mapScreen", map);
        guidance.painter.attach(state.mapData);
    }

    @After
    public void restoreSettings() {
        // Settings are static and shared by every test in this class, so replay and the saved
        // viewport are put back after each test.
        Settings.useReplay = false;
        Settings.viewport = new PositionFix();
        AppContext.getInstance().soundManager = null;
    }

    /**
     * Writes a private RouteThread field by name. A renamed field fails here with
     * NoSuchFieldException.
     */
    private void set(String field, Object value) throws Exception {
        Field f = RouteThread.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(guidance, value);
    }


    /** Waits for the route and the guidance phase 2 it brings. */
    private void awaitRoute() throws InterruptedException {
        // Polls up to 500 × 10 ms = 5 s for both the loaded route and phase 2. The asserts report
        // whichever is still missing.
        for (int i = 0; i < 500 && !(state.mapData.isLoaded() && state.phase == 2); i++) {
            Thread.sleep(10);
        }
        assertTrue(state.mapData.isLoaded());
        assertEquals(2, state.phase);
    }

    /** Requests a route (east, north, east) and makes the engine, as run() does on a restart. */
    private void requestRoute() throws Exception {
        handler.requestRoute(StandIns.place(1, 0, 0), StandIns.place(2, 1000, 600), false);
        awaitRoute();
        // The replay engine is made only after awaitRoute, so it is built over route data that has
        // already loaded.
        state.engine = new ReplayPositionProvider(state.mapData);
        state.restartPending = false;
    }

    /** One tick of the guidance thread with the fix given (null: the engine's next one). */
    private void tick(PositionFix fix) throws Exception {
        // Null lets the engine advance the shared position. A given fix is copied into it field by
        // field, and the timestamp moves 1000 ms, one tick's worth.
        if (fix == null) {
            state.engine.advance(state.position);
        } else {
            state.position.status = fix.status;
            state.position.x = fix.x;
            state.position.y = fix.y;
            state.position.timestamp += 1000;
        }
        // processTick is private, so it is called by reflection. Anything it throws arrives
        // wrapped in InvocationTargetException.
        Method processTick = RouteThread.class.getDeclaredMethod("processTick");
        processTick.setAccessible(true);
        processTick.invoke(guidance);
    }

    @Test
    public void testDriveIsGuidedToTheEnd() throws Exception {
        requestRoute();

        // Capped at 400 ticks, so a drive that never arrives fails on the assert instead of
        // hanging.
        for (int i = 0; i < 400 && state.phase != 5; i++) {
            tick(null);
        }

        assertEquals(5, state.phase);
        assertEquals(new Integer(400), scheduled.firstElement());
        // Left, right, then the destination: the early and the late announcement of each, the
        // stage, junction and direction prompts; each lasts the zero line and 100 ms a prompt.
        assertEquals("[10 14 20 / 1500, 11 14 20 / 1500, 10 14 21 / 1500, 11 14 21 / 1500, "
                + "10 18 / 1400, 11 18 / 1400]", voice.toString());
        assertEquals("East Road 3", state.displayState.title);
        assertEquals(SoundPlayer.SIGN_ARRIVAL, state.displayState.getSignCode());
        assertEquals(StringTable.getString(592), map.label);
    }

    /**
     * A test drive before any route (after a restart: the position saved) stands where the
     * position was last known, so a route from there can be asked for; it is driven to arrival.
     */
    @Test
    public void testDriveStartsWhereThePositionWasLastKnown() throws Exception {
        // The viewport stands for the position saved before a restart. restoreSettings replaces it
        // with a new PositionFix.
        Settings.viewport.x = 1000;
        Settings.viewport.y = 600;
        state.engine = new ReplayPositionProvider(state.mapData);
        state.restartPending = false;
        assertTrue(state.engine.getProgress() > 0);
        tick(null);
        assertTrue(((NavigationHost) handler.owner).isReady(true));
        assertEquals(1000, state.currentFrom.x);
        assertEquals(600, state.currentFrom.y);

        handler.requestRoute(state.currentFrom, StandIns.place(2, 0, 0), false);
        awaitRoute();
        for (int i = 0; i < 400 && state.phase != 5; i++) {
            tick(null);
        }
        assertEquals(5, state.phase);
    }

    @Test
    public void leavingTheRouteRequestsItAgainFromWhereYouAre() throws Exception {
        requestRoute();
        // Twenty replayed ticks are enough to reach guiding (phase 4) before the car leaves the
        // route.
        for (int i = 0; i < 20; i++) {
            tick(null);
        }
        assertEquals(4, state.phase);
        // This off-route point, at 250,300, becomes the first point of the new route (asserted
        // below).
        PositionFix off = StandIns.place(-1, 250, 300);
        off.status = 1;

        // Six fixes off the route are waited out; the seventh asks for the route again.
        for (int i = 0; i < 6; i++) {
            tick(off);
        }
        assertEquals(4, state.phase);
        tick(off);
        assertEquals(1, state.phase);

        awaitRoute();
        // Entry 1 of the new route data is read into first; its first coordinates are the new
        // origin.
        LookupResult first = new LookupResult();
        state.mapData.addEntry(1, first);
        assertEquals(250, first.xs[0]);
        assertEquals(300, first.ys[0]);
    }

    @Test
    public void withoutFixesTheNoGpsMessageShows() throws Exception {
        requestRoute();
        tick(null);
        assertEquals(3, state.phase);
        PositionFix none = StandIns.place(-1, 0, 0);
        none.status = 2;

        // The first display waits 13 ticks without a fix, then says there is no signal.
        for (int i = 0; i < 13; i++) {
            tick(none);
        }
        assertEquals(3, state.phase);
        tick(none);
        assertEquals(4, state.phase);
        assertEquals(3, state.displayState.kind);
        assertEquals(StringTable.getString(83), state.displayState.subtitle);
    }

    /** The labels of the entries of a screen's command menu, in order. */
    private static String entries(Vector commands) {
        StringBuffer labels = new StringBuffer();
        for (int i = 0; i < commands.size(); i++) {
            labels.append(((Command) commands.elementAt(i)).getLabel()).append(';');
        }
        return labels.toString();
    }

    /**
     * The guidance screen's commands, chosen with its keys: each says what it does; Main menu
     * opens the main menu, whose Back (while there is a route) returns to guidance; the map is
     * hidden and shown again by the same command.
     */
    @Test
    public void guidanceCommandsGoToTheMainMenuAndBackAndToggleTheMap() throws Exception {
        // The MIDlet (headless) gives the images and fonts; its JAD's server is not the stand-in here.
        StandIns.startHeadless();
        Settings.server = "http://localhost:" + server.getAddress().getPort() + "/";
        Dialogs.defaultNumber = "5550100";
        NavigationHost host = (NavigationHost) handler.owner;
        // Both managers are static. Pointing them at this host sends key presses and screen
        // changes here.
        FormBase.manager = host;
        ScreenBase.manager = host;
        requestRoute();
        ((MapScreen) host.getScreen(101)).target = state.destination;
        host.showScreen(101);
        host.showScreen(400);
        Controller400 screen = (Controller400) host.stack.currentScreen;

        ScreenKeysTest.press(screen, ScreenKeysTest.SOFT_LEFT);
        assertEquals("Sound off;Re-centre;Instructions;Show/hide map;Route progress;Avoid motorways;"
                + "Dashboard view;Map view;Night mode;Main menu;Menu;Exit;", entries(screen.menu.commands));
        // Nine DOWNs from the first entry land on the tenth, Main menu, in the list asserted
        // above.
        for (int i = 0; i < 9; i++) {
            ScreenKeysTest.press(screen, ScreenKeysTest.DOWN);
        }
        ScreenKeysTest.press(screen, ScreenKeysTest.FIRE);
        MainMenuScreen menu = (MainMenuScreen) host.stack.currentScreen;
        assertEquals("Help;About;Back;", entries(menu.menu.commands).substring(1));
        menu.choose((Command) menu.menu.commands.lastElement());
        assertSame(screen, host.stack.currentScreen);

        // Show/hide map (action 4): the guidance thread's view goes to the dashboard, then back.
        Field mode = RouteThread.class.getDeclaredField("navMode");
        mode.setAccessible(true);
        assertEquals(1, mode.get(guidance));
        for (int shown = 0; shown < 2; shown++) {
            ScreenKeysTest.press(screen, ScreenKeysTest.SOFT_LEFT);
            // Three DOWNs land on the fourth entry, Show/hide map.
            for (int i = 0; i < 3; i++) {
                ScreenKeysTest.press(screen, ScreenKeysTest.DOWN);
            }
            ScreenKeysTest.press(screen, ScreenKeysTest.FIRE);
            // navMode goes from 1 to 2 on the first press and back to 1 on the second.
            assertEquals(shown == 0 ? 2 : 1, mode.get(guidance));
        }
    }

    @Test
    public void aCancelledRequestGivesGuidanceBackOrStopsTheRoute() throws Exception {
        requestRoute();
        for (int i = 0; i < 5; i++) {
            tick(null);
        }

        // A new route asked for while guiding (phase 4), then cancelled (promptClosed).
        handler.savedState = 4;
        state.phase = 1;
        handler.cancelled = true;
        tick(null);
        assertEquals(4, state.phase);

        // A first request cancelled: the route stops and the place screen shows again.
        handler.savedState = 0;
        state.phase = 1;
        handler.cancelled = true;
        tick(null);
        assertEquals(0, state.phase);
        assertEquals(new Integer(300), scheduled.lastElement());
    }
}
