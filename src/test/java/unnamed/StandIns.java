package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

/** What several tests start the same way: the navigation server stand-in and the MicroEmulator. */
final class StandIns {

    private StandIns() {
    }

    /** Compiles stubs/server/NavServer.java and starts it on a free localhost port. */
    static HttpServer startServer() throws Exception {
        // Compiled with no class path, so the stub uses only JDK classes.
        File dir = Files.createTempDirectory("navserver").toFile();
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-d", dir.getPath(), "stubs/server/NavServer.java"));
        Class<?> stub = new URLClassLoader(new URL[] {dir.toURI().toURL()}).loadClass("NavServer");
        // Port 0 lets the system pick a free port. The returned server's address tells which one.
        return (HttpServer) stub.getMethod("start", int.class).invoke(null, 0);
    }

    /**
     * Puts in a MicroEmulator that answers getRecordStoreManager with rms and everything else
     * (the JAD's properties among them) with null; returns the one it replaces.
     */
    static MicroEmulator setEmulator(final RecordStoreManager rms) {
        MicroEmulator previous = MIDletBridge.getMicroEmulator();
        // Any method that returns a primitive would throw NullPointerException, since the handler
        // answers null.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(StandIns.class.getClassLoader(),
                new Class<?>[] {MicroEmulator.class},
                (proxy, method, args) -> method.getName().equals("getRecordStoreManager") ? rms : null));
        return previous;
    }

    /**
     * Gives the host a NavigatorMidlet and starts it, as NavigatorMidlet.onReady does. The MIDlet
     * and the handlers host.start() builds read the JAD through the emulator; here there is none,
     * so an empty one stands in meanwhile and the previous one is put back.
     */
    static NavigationHost startWithMidlet(NavigationHost host) {
        // The getRecordStoreManager call also gets null here. The emulator is put back in finally
        // even if start fails.
        MicroEmulator previous = setEmulator(null);
        try {
            host.midlet = new NavigatorMidlet();
            host.start();
            return host;
        } finally {
            MIDletBridge.setMicroEmulator(previous);
        }
    }

    /** A route end with an id at x, y. */
    static PositionFix place(int id, int x, int y) {
        PositionFix fix = new PositionFix();
        fix.id = id;
        fix.x = x;
        fix.y = y;
        return fix;
    }

    /** Starts the MIDlet with its JAD in MicroEmulator's headless mode and waits for the main menu. */
    static NavigatorMidlet startHeadless() throws Exception {
        String jad = new File("src/main/resources/Navigator.jad").getAbsolutePath();
        Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", jad,
                "unnamed.NavigatorMidlet"});
        NavigatorMidlet midlet = (NavigatorMidlet) MIDletBridge.getCurrentMIDlet();
        // Polls up to 20 s for the main menu (101). It returns even on timeout, so callers check
        // the status.
        long end = System.currentTimeMillis() + 20000;
        while ((midlet.gameEngine == null || midlet.gameEngine.getStatus() != 101)
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return midlet;
    }
}
