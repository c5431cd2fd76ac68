package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.MemoryRecordStoreManager;

import com.sun.net.httpserver.HttpServer;

/**
 * Voice prompts (SoundManager with the RMS stores "sounds" and "timing", else the JAR prompts) and
 * the voice-package download (SoundLoader, LoadThread, SoundFetcher) from the server stand-in.
 */
public class VoicePromptTest {

    private static HttpServer server;
    private static String serverUrl;
    /**
     * Number of prompts in the index shipped with the resources, read once for all tests.
     */
    private static int count;
    private final Vector events = new Vector();
    /**
     * Records each callback by name, so a test can compare the whole sequence as one string, such
     * as "[finished]".
     */
    private final SoundLoader.Listener listener = new SoundLoader.Listener() {
        public void onFinished() {
            events.addElement("finished");
        }

        public void onCancelled() {
            events.addElement("cancelled");
        }
    };
    /**
     * The emulator that was in place before the test, put back by restore.
     */
    private MicroEmulator previous;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIns.startServer();
        serverUrl = "http://localhost:" + server.getAddress().getPort() + "/";
        SoundIndex.load(Files.readAllBytes(new File("src/main/resources/s/sound.bin").toPath()));
        count = SoundIndex.count();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /** An empty RMS in memory, the default timing constants and no sound manager yet. */
    @Before
    public void emptyRms() {
        // A fresh in-memory record store manager for each test, so no store carries over between
        // tests.
        previous = StandIns.setEmulator(new MemoryRecordStoreManager());
        // The expected times in these tests assume this slope and intercept: size * 160 / 1000, so
        // 200 bytes give 32.
        AppConstants.soundTimingSlope = 160;
        AppConstants.soundTimingIntercept = 0;
        // No manager from an earlier test is left in the shared context.
        AppContext.getInstance().soundManager = null;
        Settings.server = serverUrl;
    }

    @After
    public void restore() {
        MIDletBridge.setMicroEmulator(previous);
    }

    private static RecordStore open(String name) throws Exception {
        return new RecordStores().open(name, true);
    }

    /** All the bytes of a stream, to its end. */
    static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads one byte at a time until read returns -1 at the end of the stream.
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        return out.toByteArray();
    }

    private static int[] timingRecord() throws Exception {
        // Record 1 of "timing" holds one int per prompt, in prompt order.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(open("timing").read(1)));
        int[] times = new int[count];
        for (int i = 0; i < count; i++) {
            times[i] = in.readInt();
        }
        return times;
    }

    private static int jarTime(int i) {
        // The time measured for a JAR prompt: its file size * 160 / 1000, matching the slope set
        // in emptyRms.
        return (int) new File("src/main/resources" + SoundIndex.path(i)).length() * 160 / 1000;
    }

    @Test
    public void promptsAndTimingsComeFromTheSoundStore() throws Exception {
        RecordStore sounds = open("sounds");
        // Records 1 to 3 are left empty, and record 4 + i holds (i + 1) * 100 bytes for prompt i.
        // For example, prompt 1 is record 5 with 200 bytes.
        for (int i = 0; i < 3 + count; i++) {
            sounds.addRecord(new byte[i < 3 ? 0 : (i - 2) * 100], 0, i < 3 ? 0 : (i - 2) * 100);
        }
        SoundManager manager = new SoundManager(null);

        manager.load();

        int[] expected = new int[count];
        for (int i = 0; i < count; i++) {
            // With no timing record yet, times are measured from the record sizes: prompt 0 has
            // 100 bytes, giving 100 * 160 / 1000 = 16.
            expected[i] = (i + 1) * 100 * 160 / 1000;
        }
        assertArrayEquals(expected, manager.soundTimes);
        // The measured times are also written to the timing store.
        assertArrayEquals(expected, timingRecord());
        assertEquals(200, read(manager.openResourceById(1)).length);
        // Without its record, prompt 1 comes from the JAR.
        javax.microedition.rms.RecordStore.openRecordStore("sounds", false).deleteRecord(5);
        assertArrayEquals(read(getClass().getResourceAsStream(SoundIndex.path(1))),
                read(manager.openResourceById(1)));
    }

    @Test
    public void timingsComeFromTheTimingStoreElseFromTheJarPrompts() throws Exception {
        // No sounds store exists here, so prompts and times come from the JAR.
        SoundManager manager = new SoundManager(null);
        manager.load();
        assertEquals(jarTime(0), manager.soundTimes[0]);
        assertEquals(jarTime(count - 1), manager.soundTimes[count - 1]);
        assertArrayEquals(manager.soundTimes, timingRecord());
        assertEquals(new File("src/main/resources" + SoundIndex.path(0)).length(),
                read(manager.openResourceById(0)).length);

        ByteArrayOutputStream data = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(data);
        for (int i = 0; i < count; i++) {
            out.writeInt(1234 + i);
        }
        // A full timing record of count ints is used as it stands, without measuring.
        open("timing").writeRecord(1, data.toByteArray(), 0, data.size());
        manager.load();
        assertEquals(1234, manager.soundTimes[0]);
        assertEquals(1234 + count - 1, manager.soundTimes[count - 1]);

        // A short record is measured again.
        open("timing").writeRecord(1, data.toByteArray(), 0, 4);
        manager.load();
        assertEquals(jarTime(count - 1), manager.soundTimes[count - 1]);
    }

    @Test
    public void packageDownloadsIntoTheSoundStore() throws Exception {
        SoundManager manager = AppContext.getInstance().getSoundManager();
        SoundLoader loader = new SoundLoader(listener);

        assertTrue(loader.loadEntries());
        assertEquals(1, loader.entries.length);
        assertEquals("enus", loader.entries[0].pkg);
        assertEquals("0", loader.entries[0].rate);
        // start returns the loading thread, and join waits until the download and its callback
        // have finished.
        loader.start(loader.entries[0].id).join();

        assertEquals("[finished]", events.toString());
        RecordStore sounds = open("sounds");
        // The three leading records plus one record for each prompt.
        assertEquals(3 + count, sounds.size());
        for (int i = 0; i < count; i++) {
            assertArrayEquals(Files.readAllBytes(new File("stubs/server/packages/enus/" + i + ".wav").toPath()),
                    sounds.read(i + 4));
        }
        // The manager in use now times and plays the package's prompts.
        assertEquals(sounds.sizeOf(4) * 160 / 1000, manager.soundTimes[0]);
        assertArrayEquals(sounds.read(4), read(manager.openResourceById(0)));
    }

    /**
     * A stand-in for the server between the client and the stand-in: counts the requests, fails
     * the first failures of them, and answers each only once release is open.
     */
    private static HttpServer relay(AtomicInteger hits, int failures, CountDownLatch arrived,
            CountDownLatch release) throws Exception {
        // Port 0 lets the system choose any free port.
        HttpServer relay = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        relay.createContext("/", exchange -> {
            // Signals before blocking, so a test knows the request is in flight before it lets the
            // request through.
            arrived.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
            }
            if (hits.incrementAndGet() <= failures) {
                exchange.sendResponseHeaders(500, -1);
            } else {
                byte[] body = read(new URL(serverUrl + exchange.getRequestURI().toString().substring(1)).openStream());
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        relay.start();
        // Points the client at the relay; emptyRms resets the server address for the next test.
        Settings.server = "http://localhost:" + relay.getAddress().getPort() + "/";
        return relay;
    }

    @Test
    public void failedFetchIsRetriedAndAGoodOneIsNot() throws Exception {
        SoundLoader loader = new SoundLoader(listener);
        assertTrue(loader.loadEntries());
        AtomicInteger hits = new AtomicInteger();
        // Zero-count latches never block, so requests pass at once and only the first one fails.
        HttpServer relay = relay(hits, 1, new CountDownLatch(0), new CountDownLatch(0));
        try {
            loader.start(0).join();
        } finally {
            relay.stop(0);
        }
        // loadEntries ran before the relay was set up, so only package fetches are counted: the
        // failed one and a single retry.
        assertEquals(2, hits.get());
        assertEquals("[finished]", events.toString());
        assertEquals(3 + count, open("sounds").size());
    }

    @Test
    public void cancelledDownloadStoresNothing() throws Exception {
        SoundLoader loader = new SoundLoader(listener);
        assertTrue(loader.loadEntries());
        // Cancelled before the start, the thread reports cancelled and stores nothing.
        loader.cancel();
        loader.start(0).join();
        assertEquals("[cancelled]", events.toString());

        // Cancelled while the package is on its way: no callback, and the package is dropped.
        events.removeAllElements();
        loader = new SoundLoader(listener);
        assertTrue(loader.loadEntries());
        CountDownLatch arrived = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        HttpServer relay = relay(new AtomicInteger(), 0, arrived, release);
        try {
            LoadThread thread = loader.start(0);
            // Waits until the request has reached the relay, cancels while it is held there, and
            // only then lets the response go.
            arrived.await();
            loader.cancel();
            release.countDown();
            thread.join();
        } finally {
            relay.stop(0);
        }
        // No callback at all in this case, not even cancelled.
        assertEquals("[]", events.toString());
        // The sounds store was never created.
        assertFalse(RecordStores.exists("sounds"));
    }
}
