package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The incidents along a route from the server stand-in (TrafficInfoItem, session 405). */
public class TrafficTest {

    private static HttpServer server;
    /**
     * Filled with the messages the host shows; a test looks in it for "Route received.".
     */
    private final Vector messages = new Vector();
    private NavigationHost host;
    private RouteRequestHandler handler;

    @BeforeClass
    public static void startServer() throws Exception {
        StandIns.startHeadless();
        server = RouteInstructionsTest.startStandIn();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void start() throws Exception {
        host = RouteInstructionsTest.startHost(messages);
        handler = (RouteRequestHandler) host.getScreen(400);
        Config.hasTraffic = true;
        // The last test shows that with roadUpdates off a route brings no incidents.
        Settings.roadUpdates = true;
    }

    @After
    public void stop() {
        // Both flags are static and shared with other tests, so they are reset after each test.
        Config.hasTraffic = false;
        Settings.roadUpdates = false;
    }

    /**
     * A newline follows every item, so a list of one item gives its text and one newline.
     */
    private static String itemTexts(Vector items) {
        StringBuffer texts = new StringBuffer();
        for (int i = 0; i < items.size(); i++) {
            texts.append(((FormItem) items.elementAt(i)).getText()).append('\n');
        }
        return texts.toString();
    }

    @Test
    public void routeBringsItsIncidentsWhichExpireAndOneChosenGetsItsRoute() throws Exception {
        // Taken before the request so the expiry can be bounded from both sides.
        long before = System.currentTimeMillis();
        RouteData route = RouteInstructionsTest.route(handler, StandIns.place(1, 1000, 2000),
                StandIns.place(2, 4000, 6000));

        TrafficInfoItem traffic = handler.routeDisplay.traffic;
        assertEquals(3, traffic.entries.length);
        assertEquals("/i/traffic/construction.png", TrafficEvent.getIconPath(traffic.entries[0].type));
        assertEquals("/i/traffic/traffic_high.png", TrafficEvent.getIconPath(traffic.entries[1].type));
        // The refresh is 300 s, so expiresAt must lie 300000 ms after some moment between before
        // and now.
        assertTrue(traffic.expiresAt >= before + 300000 && traffic.expiresAt <= System.currentTimeMillis() + 300000);
        Controller405 list = (Controller405) host.stack.currentScreen;
        assertEquals("Roadworks on East Road 1\nHeavy traffic on North Road 2\nRoadworks on East Road 3\n",
                itemTexts(list.formItems));

        // The refresh timer drops the list when it fires, 5 s after it expired.
        java.lang.reflect.Field timer = TrafficInfoItem.class.getDeclaredField("refreshTimer");
        timer.setAccessible(true);
        assertNotNull(((TimerHandle) timer.get(traffic)).task);
        TrafficEntry[] entries = traffic.entries;
        // Calling onTimer directly avoids waiting for the scheduled task; it clears the entries.
        traffic.onTimer(0);
        assertNull(traffic.entries);

        // Choosing the heavy traffic asks for its route (request kind 6): the other way round.
        traffic.entries = entries;
        list.selectItem(1, true);
        list.keyPressed(0, Canvas.FIRE);
        assertNull(traffic.entries);
        for (int i = 0; i < 500 && !"North Road 1".equals(route.steps.length > 0 ? route.steps[0].roadName : null); i++) {
            Thread.sleep(10);
        }
        assertEquals("North Road 1", route.steps[0].roadName);
        assertTrue(messages.contains("Route received."));

        // Key 0 on guidance takes the first incident's detour without a prompt; once it has
        // arrived, routes are asked for again.
        RouteInstructionsTest.route(handler, StandIns.place(1, 1000, 2000), StandIns.place(2, 4000, 6000));
        // Cleared so the poll below waits for the detour's route to load.
        route.setLoaded(false);
        handler.routeDisplay.traffic.openFirstEntry();
        for (int i = 0; i < 500 && !route.isLoaded(); i++) {
            Thread.sleep(10);
        }
        // From (0,0) to (0,900) is a single 900-long leg, under the 1 km threshold, so this route
        // carries no incidents.
        RouteInstructionsTest.route(handler, StandIns.place(1, 0, 0), StandIns.place(2, 0, 900));
    }

    @Test
    public void focusedIncidentGetsItsDetails() throws Exception {
        RouteInstructionsTest.route(handler, StandIns.place(1, 1000, 2000),
                StandIns.place(2, 4000, 6000));
        TrafficEntry first = handler.routeDisplay.traffic.entries[0];
        Controller405 list = (Controller405) host.stack.currentScreen;
        FormItem item = (FormItem) list.formItems.elementAt(0);
        // Details arrive later than the list, so the test polls until the item's sub-label is set.
        for (int i = 0; i < 500 && item.subLabel == null; i++) {
            Thread.sleep(10);
        }

        // For the first leg of 1500, the incident is 1500 / 3 = 500 long and starts 500 in. Its
        // delay is 1 + 500 * 1 / 1000 = 1 minute with integer division.
        assertEquals("1 min delay over 0.5 km, 0.5 km into your route (Roadworks on East Road 1).",
                first.details.text);
        assertEquals(1, first.details.delayMinutes);
        assertEquals(first.details.text, new String(item.subLabel));
    }

    /**
     * The incidents stay while guidance takes the route up and drives it; stopping the route drops
     * them, and with road updates off the next route leaves none of the last route's.
     */
    @Test
    public void incidentsStayWithTheDrivenRouteUntilItStopsOrIsReplaced() throws Exception {
        RouteInstructionsTest.route(handler, StandIns.place(1, 1000, 2000),
                StandIns.place(2, 4000, 6000));
        TrafficEntry[] entries = handler.routeDisplay.traffic.entries;
        assertNotNull(entries);
        // Guidance takes the route up: it shows its screen and clears the request's state.
        RouteInstructionsTest.giveGuidanceItsMap(handler);
        handler.guidance.refreshRoute();
        // assertSame: the very same array is kept while guidance drives the route.
        assertSame(entries, handler.routeDisplay.traffic.entries);
        handler.stopRoute(true);
        assertNull(handler.routeDisplay.traffic.entries);

        RouteInstructionsTest.route(handler, StandIns.place(1, 1000, 2000),
                StandIns.place(2, 4000, 6000));
        assertNotNull(handler.routeDisplay.traffic.entries);
        // With road updates off, the next route must clear the previous route's entries, not keep
        // them.
        Settings.roadUpdates = false;

        RouteInstructionsTest.route(handler, StandIns.place(1, 1000, 2000),
                StandIns.place(2, 4000, 6000));

        assertNull(handler.routeDisplay.traffic.entries);
    }

    @Test
    public void routeWithoutIncidentsLeavesNoList() throws Exception {
        // A single 900-long leg is below 1 km, so there are no entries and the list shows only its
        // empty-state item.
        RouteInstructionsTest.route(handler, StandIns.place(1, 0, 0),
                StandIns.place(2, 0, 900));

        assertNull(handler.routeDisplay.traffic.entries);
        Controller405 list = (Controller405) host.stack.currentScreen;
        assertEquals("No traffic incident to show.\n", itemTexts(list.formItems));
    }
}
