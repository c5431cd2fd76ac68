package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;

/**
 * The brand MIDlet: starts the application through BaseMidlet.startEngine and, once the JAD,
 * settings and locale are read, loads the strings, fonts and images, builds the host and shows
 * the main menu (session 101).
 */
public class NavigatorMidlet extends BaseMidlet {

	/** The English string table (StringTable.load layout). */
	private static final String STRING_TABLE = "/strings.bin";

	/** The canvas that paints the current screen. */
	public MainCanvas canvas;

	private boolean started = false;

	/**
	 * Starts the application on the first call; later calls (after a pause) show the canvas again.
	 */
	protected void startApp() {
		// The display is fetched on every call, including a resume after a pause.
		this.display = Display.getDisplay(this);
		// startEngine runs only once. On a resume before onReady has built the canvas, nothing is
		// shown.
		if (!this.started) {
			this.started = true;
			this.startEngine();
		} else if (this.canvas != null) {
			this.display.setCurrent(this.canvas);
		}
	}

	public MainView createScreen() {
		return new MainView();
	}

	/**
	 * The GPS engine: it reads the GPS device, which is reached as a stream connection (the
	 * device stand-in stubs/gps/GpsDevice.java on this machine).
	 */
	public Engine createEngine() {
		// The engine is started before it is returned.
		Engine engine = new Engine("socket://localhost:18077");
		engine.start();
		return engine;
	}

	public Sink createSink() {
		return new Sink();
	}

	public String getBrandName() {
		return Config.applicationName;
	}

	public String getVersion() {
		return Settings.appVersion;
	}

	/** The fields of the last message parseMessage took, in parseSmsFields' order; null before. */
	private String[] smsFields;

	/**
	 * Takes an incoming message (BaseMidlet.handleSms): its data is seven UTF strings, the fields
	 * parseSmsFields hands over, in its parameter order. A message taken counts as a new inbox
	 * message. Returns 1 when taken, 0 when the data is not such a message.
	 */
	public int parseMessage(byte[] messageData, String[] possibleSenders) {
		// Each readUTF takes a two-byte length and then that many bytes. Data too short for seven
		// strings throws IOException, and bytes past the seventh are ignored.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(messageData));
		String[] fields = new String[7];
		try {
			for (int i = 0; i < fields.length; i++) {
				fields[i] = in.readUTF();
			}
		} catch (IOException e) {
			// On failure, neither smsFields nor the unread count changes.
			return 0;
		}
		// Each message replaces the previous one; only the latest is kept.
		this.smsFields = fields;
		Inbox.unreadCount++;
		return 1;
	}

	public void onSmsEvent(byte eventType) {
	}

	/** Hands over the fields of the last message parseMessage took; false when none was. */
	public boolean parseSmsFields(StringBuffer result, StringBuffer type,
			StringBuffer exclude, StringBuffer defaultTypeArray, StringBuffer defaultClassArray,
			StringBuffer locationTypeArray, StringBuffer fieldDetail) {
		String[] fields = this.smsFields;
		if (fields == null) {
			return false;
		}
		// The order matches the field index: result gets field 0 and fieldDetail gets field 6.
		StringBuffer[] buffers = {result, type, exclude, defaultTypeArray, defaultClassArray,
				locationTypeArray, fieldDetail};
		for (int i = 0; i < buffers.length; i++) {
			// Clears the old content first. smsFields is not cleared, so repeated calls hand over
			// the same message again.
			buffers[i].setLength(0);
			buffers[i].append(fields[i]);
		}
		return true;
	}

	/**
	 * Hands the language pair to the UI and loads the strings, fonts and images.
	 */
	protected void onStartupComplete() {
		// The locales are set before the strings, fonts and images are loaded.
		UiUtils.setLocales(this.primaryLang, this.secondaryLang, this.isRtl(), false);
		loadStrings();
		AppConstants.createFonts();
		AppContext.getInstance().imageStore = new ImageLoader(null);
		AppContext.getInstance().imageStore.loadIndex();
	}

	/**
	 * Builds the host and its canvas and shows the main menu.
	 */
	protected void onReady() {
		NavigationHost host = new NavigationHost();
		host.midlet = this;
		// The static managers are set before the canvas and any screen is built.
		FormBase.manager = host;
		ScreenBase.manager = host;
		this.canvas = new MainCanvas(host);
		host.canvas = this.canvas;
		KeyHandler.init(host);
		host.start();
		// Started here, before any route, so the guidance thread reads the GPS while idle.
		host.startGuidance();
		AppContext.getInstance().getSoundManager();
		// The host is the game engine from here on.
		this.gameEngine = host;
		this.display.setCurrent(this.canvas);
		// The main menu is shown only after the canvas is current.
		host.showScreen(101);
	}

	/** The whole resource, or null when it is missing or unreadable. */
	private static byte[] readResource(String name) {
		InputStream in = NavigatorMidlet.class.getResourceAsStream(name);
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			// read returns -1 at the end of the stream; the loop also stops on a read of 0.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			try {
				// Closed on both the success and the failure path; a failure to close is ignored.
				in.close();
			} catch (IOException e) {
			}
		}
	}
    /** Reads the string table again (LanguageScreen, after a change of locale); only the English
     * table ships, so every locale reads it. */
    public static void loadStrings() {
    	StringTable.load(readResource(STRING_TABLE));
    }
}
