package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** Route requests through RouteRequestHandler and the request queue to the server stand-in. */
public class RouteRequestTest {

    /**
     * Started once for the class and stopped after it; serverUrl keeps its address because some
     * tests point Settings.server elsewhere.
     */
    private static HttpServer server;
    private static String serverUrl;
    /**
     * Filled by the host's showMessage; JUnit makes a new test instance for each test, so each
     * test starts with an empty list.
     */
    private final Vector shown = new Vector();
    private RouteRequestHandler handler;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIns.startServer();
        serverUrl = "http://localhost:" + server.getAddress().getPort() + "/";
        // Messages 4, 8 and 14 of KeyHandler's table.
        StringTable.load(StringTableTest.table(new String[] {"", "", "", "", "No connection", "", "",
            "", "Origin and destination are the same", "", "", "", "", "", "The route has ended"}));
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /** The host as the MIDlet builds it (NavigatorMidlet.onReady), with its messages recorded. */
    @Before
    public void startHost() throws Exception {
        // Settings.server is static, so resetting it here undoes the closed-port and held-server
        // addresses that earlier tests set.
        Settings.server = serverUrl;
        Dialogs.defaultNumber = "5550100";
        // The host answers every readiness check with true, so a request is not held back waiting
        // for a position.
        NavigationHost host = new NavigationHost() {
            public void showMessage(Handler listener, String text, int kind) {
                shown.addElement(text);
            }

            public boolean isReady(boolean needFix) {
                return true;
            }
        };
        KeyHandler.init(host);
        handler = (RouteRequestHandler) StandIns.startWithMidlet(host).getScreen(400);
        Config.applicationName = "Navigator";
    }


    /**
     * Fails the test if the handler's route data is still not loaded after about five seconds.
     */
    private RouteData awaitRoute() throws InterruptedException {
        RouteData route = (RouteData) handler.routeState.mapData;
        for (int i = 0; i < 500 && !route.isLoaded(); i++) {
            Thread.sleep(10);
        }
        assertTrue(route.isLoaded());
        return route;
    }

    private void awaitMessage(String text) throws InterruptedException {
        for (int i = 0; i < 500 && !shown.contains(text); i++) {
            Thread.sleep(10);
        }
        // On failure the message lists everything that was shown, which makes a wrong error text
        // easy to spot.
        assertTrue(shown + " lacks " + text, shown.contains(text));
    }

    @Test
    public void routeRequestBringsTheRouteBetweenTheEndpoints() throws Exception {
        // Before any route there are no table ids: a walk back from an element finds no sign.
        ScanResult before = new ScanResult();
        before.elementId = 2;
        // Integer.MIN_VALUE is the result expected when no route is loaded and so no table ids
        // exist to scan.
        assertEquals(Integer.MIN_VALUE, RouteLabels.scanFirstMatch(before, handler.routeState.mapData));
        handler.requestRoute(StandIns.place(1, 1000, 2000), StandIns.place(2, 4000, 6000), false);
        RouteData route = awaitRoute();

        // Phase 2, or on if the guidance thread has taken the route up already.
        assertTrue(handler.routeState.phase >= 2);
        assertEquals(2, handler.routeState.currentTo.id);
        assertEquals(60000, AppConstants.routeTimeoutMs);
        int[] ids = route.getTableIds();
        assertEquals(3, ids.length);
        LookupResult first = new LookupResult();
        LookupResult last = new LookupResult();
        assertEquals(1, route.addEntry(ids[0], first));
        assertEquals(1, route.removeEntry(ids[2], last));
        assertEquals(1000, first.xs[0]);
        assertEquals(2000, first.ys[0]);
        assertEquals(4000, last.xs[last.count - 1]);
        assertEquals(6000, last.ys[last.count - 1]);
        assertEquals("East Road 3", RouteLabels.selectRoute(last).getName());
        ScanResult scan = new ScanResult();
        assertEquals(1, route.getEntryIndex(ids[2], scan));
        assertEquals(0, scan.endIndex);
        // The scan to the last element is expected to total 1500 + 4000 = 5500, while
        // distanceToElement is expected to give 4000 alone.
        assertEquals(1500 + 4000, scan.distance);
        assertEquals(4000, RouteLabels.distanceToElement(route, scan));
    }

    @Test
    public void errorReplyShowsKeyHandlersMessage() throws Exception {
        handler.requestRoute(StandIns.place(1, 1000, 2000), StandIns.place(2, 1000, 2000), false);

        awaitMessage("Origin and destination are the same");
        assertFalse(handler.routeState.mapData.isLoaded());
    }

    @Test
    public void failedRerouteGivesTheGuidancePhaseBack() throws Exception {
        // The port is bound and then closed, so nothing listens on it and the request's connection
        // fails.
        ServerSocket closed = new ServerSocket(0);
        Settings.server = "http://localhost:" + closed.getLocalPort() + "/";
        closed.close();
        handler.routeState.currentFrom = StandIns.place(1, 1000, 2000);
        handler.routeState.currentTo = StandIns.place(2, 4000, 6000);
        // Phase 4 is set before the reroute; the failed request must leave it at 4, not reset it.
        handler.routeState.phase = 4;

        handler.startRoute(false);

        awaitMessage("No connection");
        assertEquals(4, handler.routeState.phase);
    }

    @Test
    public void numberRequestIsSentAgain() throws Exception {
        // Dialogs retry state is static, so it is reset here; exactly one more attempt is expected
        // after the event.
        Dialogs.allowRetry = true;
        Dialogs.attempts = 0;
        RouteRequest request = new RouteRequest();
        request.from = StandIns.place(1, 0, 0);
        request.to = StandIns.place(2, 0, 3000);

        assertTrue(KeyHandler.handleEvent(-4, request, handler));

        LookupResult leg = new LookupResult();
        assertEquals(1, awaitRoute().addEntry(1, leg));
        assertEquals(3000, leg.ys[leg.count - 1]);
        assertEquals(1, Dialogs.attempts);
    }

    @Test
    public void stopErrorsEndTheRouteAndRejectedAutoRouteIsTurnedOff() throws Exception {
        handler.requestRoute(StandIns.place(1, 1000, 2000), StandIns.place(2, 4000, 6000), false);
        awaitRoute();
        Settings.autoRoute = true;
        RouteRequest request = new RouteRequest();

        // -34 is expected to turn off autoRoute and show its own text; -40 to show message 14, set
        // the phase to 0 and unload the route.
        handler.onRouteError(request, (byte) -34, "Auto route is not available");
        handler.onRouteError(request, (byte) -40, "ended");

        assertFalse(Settings.autoRoute);
        assertTrue(shown.contains("Auto route is not available"));
        assertTrue(shown.contains("The route has ended"));
        assertEquals(0, handler.routeState.phase);
        assertFalse(handler.routeState.mapData.isLoaded());
    }

    /**
     * Cancel on the request prompt while the reply is on its way (the server holds it): the
     * guidance thread cancels the request, and its reply, once it comes, is not taken up; the next
     * request's route is.
     */
    @Test
    public void cancelledRequestsReplyIsNotTakenUp() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        HttpServer held = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        held.createContext("/", exchange -> {
            byte[] request = VoicePromptTest.read(exchange.getRequestBody());
            try {
                release.await();
            } catch (InterruptedException e) {
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(request);
            byte[] reply = VoicePromptTest.read(connection.getInputStream());
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        held.start();
        Settings.server = "http://localhost:" + held.getAddress().getPort() + "/";
        int routes = handler.routeState.retries;
        try {
            handler.requestRoute(StandIns.place(1, 1000, 2000), StandIns.place(2, 4000, 6000), false);
            // Passing true cancels; the loop waits until the guidance thread has cleared the
            // cancelled flag.
            handler.promptClosed(true);
            for (int i = 0; i < 500 && handler.cancelled; i++) {
                Thread.sleep(10);
            }
            assertFalse(handler.cancelled);
            // The first reply is let through only after the cancellation has been handled.
            release.countDown();

            handler.requestRoute(StandIns.place(1, 0, 0), StandIns.place(2, 0, 900), false);
            LookupResult last = new LookupResult();
            RouteData route = (RouteData) handler.routeState.mapData;
            for (int i = 0; i < 500 && last.count == 0; i++) {
                Thread.sleep(10);
                int[] ids = route.getTableIds();
                // Only a route with one table id is the second request's; the late first reply has
                // three ids and is not accepted here.
                if (route.isLoaded() && ids.length == 1) {
                    route.addEntry(ids[0], last);
                }
            }
            assertEquals(900, last.ys[last.count - 1]);
            // The retry count rising by exactly one shows that only one of the two replies was
            // taken up.
            assertEquals(routes + 1, handler.routeState.retries);
        } finally {
            // Releasing again here keeps the held handler thread from waiting forever if the test
            // fails before the latch is opened.
            release.countDown();
            held.stop(0);
            handler.guidance.terminate();
        }
    }
}
