package unnamed;

import java.io.ByteArrayOutputStream;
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
		this.display = Display.getDisplay(this);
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

	/** The GPS engine belongs to the guidance job; none yet. */
	public Engine createEngine() {
		return null;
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

	/** Incoming messages belong to the SMS job; none is taken yet. */
	public int parseMessage(byte[] messageData, String[] possibleSenders) {
		return 0;
	}

	public void onSmsEvent(byte eventType) {
	}

	public boolean parseSmsFields(StringBuffer result, StringBuffer type,
			StringBuffer exclude, StringBuffer defaultTypeArray, StringBuffer defaultClassArray,
			StringBuffer locationTypeArray, StringBuffer fieldDetail) {
		return false;
	}

	/**
	 * Hands the language pair to the UI and loads the strings, fonts and images.
	 */
	protected void onStartupComplete() {
		UiUtils.setLocales(this.primaryScreen, this.secondaryScreen, this.isRtl(), false);
		StringTable.load(readResource(STRING_TABLE));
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
		FormBase.manager = host;
		ScreenBase.manager = host;
		this.canvas = new MainCanvas(host);
		host.canvas = this.canvas;
		KeyHandler.init(host);
		host.start();
		this.gameEngine = host;
		this.display.setCurrent(this.canvas);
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
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
