package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Drive from where you are: the guidance thread, started with the host, reads the GPS before any
 * route, so the place screen's Drive waits for the first fix and then gets the route and guidance.
 */
public class DriveFromHereTest {

    private final Vector messages = new Vector();
    private final Vector scheduled = new Vector();
    private HttpServer server;
    private ServerSocket gps;
    /** The line the GPS device sends, every 100 ms. */
    private volatile String fix = "2 1000 600";
    private NavigationHost host;
    private RouteState state;

    @Before
    public void start() throws Exception {
        StringTable.load(Files.readAllBytes(new File("src/main/resources/strings.bin").toPath()));
        server = StandIns.startServer();
        Settings.server = "http://localhost:" + server.getAddress().getPort() + "/";
        Dialogs.defaultNumber = "5550100";
        SoundManager sounds = new SoundManager(null);
        sounds.soundTimes = new int[48];
        AppContext.getInstance().soundManager = sounds;
        // Port 0 takes any free port, and the engine is given that port. The backlog of 1 allows
        // for the one connection the writer thread accepts.
        gps = new ServerSocket(0, 1, InetAddress.getByName("localhost"));
        new Thread() {
            public void run() {
                // Only one connection is served. gps.close() in stop() makes accept or write
                // throw, which ends the loop.
                try (Socket s = gps.accept(); OutputStream out = s.getOutputStream()) {
                    while (true) {
                        out.write((fix + "\n").getBytes("US-ASCII"));
                        Thread.sleep(100);
                    }
                } catch (Exception e) {
                    // closed
                }
            }
        }.start();
        host = new NavigationHost() {
            public void showMessage(Handler listener, String text, int kind) {
                messages.addElement(text);
            }

            public boolean schedule(int id) {
                scheduled.addElement(new Integer(id));
                return true;
            }
        };
        KeyHandler.init(host);
        StandIns.startWithMidlet(host);
        state = host.routeState;
        // The GPS engine, as the thread's first pass makes it (createEngine), on the test's device.
        state.engine = new Engine("socket://localhost:" + gps.getLocalPort());
        state.engine.start();
        state.restartPending = false;
        host.startGuidance();
    }

    @After
    public void stop() throws Exception {
        ((RouteRequestHandler) host.getScreen(400)).guidance.terminate();
        state.engine.stop();
        gps.close();
        server.stop(0);
        AppContext.getInstance().soundManager = null;
    }

    @Test
    public void driveFromMyLocationWaitsForTheFixThenIsGuided() throws Exception {
        Handler300 place = (Handler300) host.getScreen(300);
        PositionFix address = new PositionFix();
        address.id = 0;
        address.name = "Germany 48 25";
        address.codes = "48 25";
        place.route.location = address;
        // Waits up to 100 × 50 ms = 5 s for lookup status 1 and stops early once it is reached. It
        // asserts nothing itself.
        for (int i = 0; i < 100 && state.lookupResult.getStatus() != 1; i++) {
            Thread.sleep(50);
        }

        // The GPS is read but has no fix yet: the wait prompt, and no request.
        place.navigate(0, false, false);
        assertEquals(StringTable.getString(152), messages.lastElement());
        assertNull(state.origin);

        // The first fix: the route from there to the place, and guidance on its screen.
        fix = "1 1000 600";
        // Up to 200 × 50 ms = 10 s for the first fix to travel from the device through the engine
        // and guidance to a scheduled screen.
        for (int i = 0; i < 200 && scheduled.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(new Integer(Settings.getCurrentRouteIndex()), scheduled.firstElement());
        assertEquals(4, state.phase);
        assertSame(state.currentFrom, state.origin);
        assertEquals(1000, state.origin.x);
        assertSame(address, state.currentTo);
    }
}
