package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.tools.ToolProvider;
import javax.wireless.messaging.TextMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.util.MemoryRecordStoreManager;

/** SMS: BaseMidlet.sendSms* through SmsSender and WMA (the SmsCentre stand-in); incoming messages. */
public class SmsTest {

    private static Vector sent;
    private static NavigatorMidlet midlet;
    private static Display display;

    /** Registers the WMA stand-in for "sms:" and starts the MIDlet (as StartupTest does). */
    @BeforeClass
    public static void start() throws Exception {
        // Compiled at run time against the test class path. This needs a JDK: without a compiler
        // getSystemJavaCompiler gives null.
        File dir = Files.createTempDirectory("smscentre").toFile();
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp",
                System.getProperty("java.class.path"), "-d", dir.getPath(), "stubs/sms/SmsCentre.java"));
        // The test loader is the parent, so SmsCentre shares the emulator and WMA classes. The
        // cast below depends on that.
        Class<?> centre = new URLClassLoader(new URL[] {dir.toURI().toURL()},
                SmsTest.class.getClassLoader()).loadClass("SmsCentre");
        ((ImplementationInitialization) centre.newInstance()).registerImplementation(null);
        sent = (Vector) centre.getField("sent").get(null);
        // One MIDlet per JVM. If StartupTest already started it, it is reused.
        if (!(MIDletBridge.getCurrentMIDlet() instanceof NavigatorMidlet)) {
            StartupTest.startMidlet();
        }
        midlet = (NavigatorMidlet) MIDletBridge.getCurrentMIDlet();
        display = Display.getDisplay(midlet);
    }

    /** Three contacts as ContactStore holds them, one without a phone. */
    @Before
    public void contacts() throws InterruptedException {
        sent.removeAllElements();
        ContactStore.records.removeAllElements();
        ContactStore.records.addElement(contact("Ann", "+44 7700 900123"));
        ContactStore.records.addElement(contact("Bob", "07700-900456"));
        ContactStore.records.addElement(contact("Cy", ""));
        // Each test starts with the canvas shown, because the tests compare getCurrent against it.
        display.setCurrent(midlet.canvas);
        settle();
    }

    @After
    public void noContacts() {
        ContactStore.records.removeAllElements();
    }

    private static ContactRecord contact(String name, String phone) {
        ContactRecord record = new ContactRecord();
        record.name = name;
        record.email = "";
        record.phone = phone;
        return record;
    }

    /** Waits for the sender threads started so far and for the screens they set to show. */
    private static void finishSends() throws InterruptedException {
        // Only sender threads alive now are joined, each for at most 5 s. A thread that is already
        // done returns at once.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof SmsSender) {
                thread.join(5000);
            }
        }
        settle();
    }

    /** Waits until the display has handled the events queued so far (setCurrent is queued). */
    private static void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs after the events already queued, so the latch opening means those
        // events were handled.
        display.callSerially(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private static void assertSent(int index, String address, String text) {
        TextMessage message = (TextMessage) sent.elementAt(index);
        assertEquals(address, message.getAddress());
        assertEquals(text, message.getPayloadText());
    }

    /** sendSms texts every contact with a phone, then shows the text; with no one to send to, an error. */
    @Test
    public void sendSmsTextsEachContactAndShowsTheText() throws Exception {
        midlet.sendSms("Meet me at the station", null);
        finishSends();

        // Cy has no phone and is skipped. Numbers lose spaces and dashes: "+44 7700 900123"
        // becomes "+447700900123".
        assertEquals(2, sent.size());
        assertSent(0, "sms://+447700900123", "Meet me at the station");
        assertSent(1, "sms://07700900456", "Meet me at the station");
        Alert alert = (Alert) display.getCurrent();
        assertEquals("Meet me at the station", alert.getString());
        assertSame(AlertType.CONFIRMATION, alert.getType());

        ContactStore.records.removeAllElements();
        midlet.sendSms("Anyone?", null);
        finishSends();
        // With no contacts nothing new is sent, and an error alert shows instead.
        assertEquals(2, sent.size());
        assertSame(AlertType.ERROR, ((Alert) display.getCurrent()).getType());
    }

    /** Mode 1 sends quietly, leaving out exclude however it is written; a deferred send waits first. */
    @Test
    public void quietAndDeferredSendsLeaveOutExclude() throws Exception {
        // "+44 (7700) 900-123" matches Ann once the punctuation is dropped, so only Bob is texted.
        midlet.sendSmsQuiet("On my way", "+44 (7700) 900-123");
        finishSends();
        assertEquals(1, sent.size());
        assertSent(0, "sms://07700900456", "On my way");
        // A quiet send shows no alert.
        assertSame(midlet.canvas, display.getCurrent());

        long start = System.currentTimeMillis();
        midlet.sendSmsDeferred("Late", "07700 900456");
        // Nothing is sent yet right after the call.
        assertEquals(1, sent.size());
        finishSends();
        // 10 ms slack for timer resolution.
        assertTrue(System.currentTimeMillis() - start >= SmsSender.DEFER_MS - 10);
        assertEquals(2, sent.size());
        assertSent(1, "sms://+447700900123", "Late");
        assertSame(midlet.canvas, display.getCurrent());
    }

    /** Right after a start the contacts are not read yet: the send reads them from the store. */
    @Test
    public void sendAfterAStartReachesTheStoredContacts() throws Exception {
        // A fresh in-memory RMS for the stored contact. The previous emulator is put back even if
        // the send throws.
        MicroEmulator previous = StandIns.setEmulator(new MemoryRecordStoreManager());
        try {
            ContactStore.save(contact("Di", "+44 7700 900789"));
            // Only the store holds Di now, so the send must read it.
            ContactStore.records.removeAllElements();
            midlet.sendSmsQuiet("Hello", null);
            finishSends();
        } finally {
            MIDletBridge.setMicroEmulator(previous);
        }
        assertEquals(1, sent.size());
        assertSent(0, "sms://+447700900789", "Hello");
    }

    /** A message of seven UTF fields, in parseSmsFields' order. */
    static byte[] message(String[] fields) throws Exception {
        // Each field is written with writeUTF: a two-byte length, then the characters.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < fields.length; i++) {
            out.writeUTF(fields[i]);
        }
        return bytes.toByteArray();
    }

    /** handleSms takes a message into parseSmsFields' fields; a short one is refused; isEnabled gates. */
    @Test
    public void incomingMessageIsParsedIntoItsFields() throws Exception {
        String[] fields = {"ok", "place", "+447700900123", "1,2", "5", "3", "Station Road"};
        String[] senders = {"sms://+447700900456"};
        int unread = Inbox.unreadCount;

        // 1 means the message was accepted. The unread count rises by one.
        assertEquals(1, midlet.handleSms(message(fields), senders));
        assertEquals(unread + 1, Inbox.unreadCount);
        StringBuffer[] out = new StringBuffer[7];
        for (int i = 0; i < out.length; i++) {
            // Pre-filled with "old", so the asserts prove each buffer is replaced, not appended
            // to.
            out[i] = new StringBuffer("old");
        }
        assertTrue(midlet.parseSmsFields(out[0], out[1], out[2], out[3], out[4], out[5], out[6]));
        for (int i = 0; i < out.length; i++) {
            assertEquals(fields[i], out[i].toString());
        }

        byte[] whole = message(new String[] {"a", "b", "c", "d", "e", "f", "g"});
        // Dropping the last byte cuts the seventh field short.
        byte[] cut = new byte[whole.length - 1];
        System.arraycopy(whole, 0, cut, 0, cut.length);
        assertEquals(0, midlet.handleSms(cut, senders));
        // The refused message leaves the unread count alone, and the fields still give the
        // previous message.
        assertEquals(unread + 1, Inbox.unreadCount);
        assertTrue(midlet.parseSmsFields(out[0], out[1], out[2], out[3], out[4], out[5], out[6]));
        assertEquals("Station Road", out[6].toString());

        // Disabled: messages are refused, and parseSmsFields reports false.
        NavigatorMidlet disabled = new NavigatorMidlet() {
            public boolean isEnabled() {
                return false;
            }
        };
        assertEquals(0, disabled.handleSms(message(fields), senders));
        assertFalse(disabled.parseSmsFields(out[0], out[1], out[2], out[3], out[4], out[5], out[6]));
        assertEquals(unread + 1, Inbox.unreadCount);
    }
}
