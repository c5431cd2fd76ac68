package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The MIDlet starts once for the class. SmsTest reuses it through startMidlet.
 */
public class StartupTest {

    private static NavigatorMidlet midlet;

    /** Starts the MIDlet with its JAD in MicroEmulator's headless mode (RMS in memory). */
    @BeforeClass
    public static void startMidlet() throws Exception {
        midlet = StandIns.startHeadless();
    }

    @Test
    public void midletStartsAndShowsTheMainMenu() {
        assertNotNull(midlet.gameEngine);
        assertEquals(101, midlet.gameEngine.getStatus());

        // The JAD, the customization and the string table are loaded.
        assertEquals("http://localhost:18080/", Settings.server);
        assertEquals("Navigator", Config.applicationName);
        assertTrue(Config.flag99);
        assertEquals("enus", Config.supportedLocales[0]);
        assertNotNull(AppConstants.defaultFont);
        // The body font's pages ship: its letters have glyphs.
        assertNotNull(AppConstants.bodyFont.pageFor('W'));
        // A size class the size table lacks gets no pages (not those of another size).
        String sizes = BitmapFont.sizeTable;
        BitmapFont.sizeTable = "s:12,m:16,l:20";
        BitmapFont noSize = new BitmapFont((byte) 1, (byte) 3);
        BitmapFont.sizeTable = sizes;
        assertNull(noSize.fontPath);
        assertNull(noSize.pageFor('W'));
        // A mirrored image ('*') is cached under its own name, apart from the plain one.
        Image plain = ImageCache.loadImage("/i/general/poi.png", true);
        Image mirrored = ImageCache.loadImage("/i/general/poi.png*", true);
        assertNotNull(mirrored);
        // A second load returns the cached instance for each name.
        assertSame(mirrored, ImageCache.loadImage("/i/general/poi.png*", true));
        assertSame(plain, ImageCache.loadImage("/i/general/poi.png", true));
        // The voice prompts load, so voice can be switched on.
        assertTrue(Settings.voiceAvailable);

        MainMenuScreen menu = (MainMenuScreen) midlet.gameEngine.stack.currentScreen;
        assertEquals("Navigator", menu.title);
        // The menu shows these ids in this order, without 3 or 5.
        int[] itemIds = {0, 1, 2, 4, 6};
        String[] captions = {"Plan route", "My location", "Points of interest", "Address book",
                "Preferences"};
        assertEquals(itemIds.length, menu.formItems.size());
        for (int i = 0; i < itemIds.length; i++) {
            FormItem item = (FormItem) menu.formItems.elementAt(i);
            assertEquals(itemIds[i], item.id);
            assertEquals(captions[i], StringTable.getString(item.imageLabelId));
        }
        StringBuffer commands = new StringBuffer();
        for (int i = 0; i < menu.menu.commands.size(); i++) {
            Command command = (Command) menu.menu.commands.elementAt(i);
            // Commands with a negative label id have no string and are left out.
            if (command.labelId >= 0) {
                commands.append(StringTable.getString(command.labelId)).append(';');
            }
        }
        // On failure the message shows the full list; only the first two entries are checked.
        assertTrue(commands.toString(), commands.toString().startsWith("Help;About;"));
    }

    /** Settings survive a store and a load through RMS; an empty name is kept as no name. */
    @Test
    public void settingsPersistInRms() {
        Settings.locale = "enus";
        Settings.userName = null;
        Settings.units = 0;
        Settings.soundOn = false;
        Settings.store(0);
        // Every value is changed, so load must restore the stored ones.
        Settings.locale = "fr";
        Settings.userName = "Ann";
        Settings.units = 2;
        Settings.soundOn = true;

        Settings.load();

        assertEquals("enus", Settings.locale);
        // A name stored as null loads back as null.
        assertNull(Settings.userName);
        assertEquals(0, Settings.units);
        assertEquals(false, Settings.soundOn);
    }

    /** The prompt a route request shows (its Cancel stops it) closes when the route has come. */
    @Test
    public void requestPromptClosesWhenTheRouteHasCome() throws Exception {
        RouteRequestHandler handler = (RouteRequestHandler) midlet.gameEngine.getScreen(400);
        handler.ensureDisplay();
        midlet.gameEngine.showMessage(handler, StringTable.getString(142), 0);
        assertTrue(Display.getDisplay(midlet).getCurrent() instanceof Alert);

        handler.routeDisplay.notifyDone();

        // The display changes on the emulator's event thread.
        for (int i = 0; i < 100 && Display.getDisplay(midlet).getCurrent() != midlet.canvas; i++) {
            Thread.sleep(10);
        }
        assertSame(midlet.canvas, Display.getDisplay(midlet).getCurrent());
    }

    /**
     * A route error closes the request's prompt and shows KeyHandler's message for its code over
     * the canvas until dismissed, also once the emulator's event thread has switched screens.
     */
    @Test
    public void routeErrorShowsKeyHandlersMessage() throws Exception {
        RouteRequestHandler handler = (RouteRequestHandler) midlet.gameEngine.getScreen(400);
        midlet.gameEngine.showMessage(handler, StringTable.getString(162), 0);
        // Error code -3. The alert's text is compared with KeyHandler's message for the same code.
        handler.onRouteError(new RouteRequest(), (byte) -3, null);

        // The latch opens after the queued screen switch has run.
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        Displayable shown = Display.getDisplay(midlet).getCurrent();
        assertTrue(String.valueOf(shown), shown instanceof Alert);
        assertEquals(KeyHandler.errorMessage((byte) -3, null), ((Alert) shown).getString());
        assertEquals(Alert.FOREVER, ((Alert) shown).getTimeout());
        // Puts the canvas back for the tests that follow.
        Display.getDisplay(midlet).setCurrent(midlet.canvas);
    }
}
