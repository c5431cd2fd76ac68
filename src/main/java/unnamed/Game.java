package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * The application host: every handler's owner. It holds the handler registry, which builds
 * handlers and sessions by id, and the screen stack that shows the sessions.
 */
public class Game {

    public BaseMidlet midlet;
    public HandlerRegistry registry;
    public ScreenStack stack;
    /** The handler whose mode and flags the page screens read (PrimaryHandler). */
    public PrimaryHandler uiHost;
    /** The canvas that paints the current screen (set by the MIDlet). */
    public MainCanvas canvas;

    public Game() {
        // The registry is built and given this host before the stack exists, so stack is still
        // null while init runs.
        registry = new HandlerRegistry();
        registry.init(this);
        stack = new ScreenStack();
    }

    /**
     * Builds the fixed handlers held by the registry. The primary handler is the UI host.
     */
    public void start() {
        // The primary handler must be a PrimaryHandler, or this cast throws; until start runs,
        // uiHost stays null.
        uiHost = (PrimaryHandler) registry.startPrimaryHandler();
        registry.startSecondaryHandlers();
    }

    /**
     * Stops the application (BaseMidlet.stopEngine).
     */
    public void stop() {
    }

    /**
     * Closes the application; called from destroyApp.
     */
    public void close(boolean forced) {
    }

    /**
     * Returns the handler for an id, building it on first use; null for ids without a handler.
     */
    public Handler getScreen(int id) {
        return registry.createHandler(id);
    }

    /**
     * Shows the session for an id, built with the handler of the same id.
     */
    public void showScreen(int id) {
        showScreen(id, null);
    }

    /**
     * Shows the session for an id, built with the given handler (or the handler of the same id
     * when it is null).
     */
    public void showScreen(int id, Handler handler) {
        // A null handler makes the registry use the handler kept under the same id.
        show(registry.getSession(id, handler));
    }

    /**
     * Shows a session that is already built.
     */
    public void show(Controller session) {
        stack.show(session);
        invalidate();
    }

    /**
     * Shows the help pages (session 6) for a topic: the topic (a screen id) and flags are the
     * mode and flags the help screen reads from the UI host.
     */
    public void showHelp(int topic, int flags) {
        // Before start the UI host is null, so the help screen opens without a topic or flags
        // being set.
        if (uiHost != null) {
            uiHost.showPage(topic, flags);
        }
        showScreen(6);
    }

    /**
     * Shows a text page with a title: the text view (session 212) of its handler's record. Ids 206
     * to 212 share the handler kept under 206.
     */
    public void showText(String title, String text, int style, int timeout) {
        // The handler kept under 206 must be a DataApp. Each call replaces its record, so the text
        // view shows only the latest title and text.
        DataApp app = (DataApp) getScreen(206);
        app.record = new DataApp.TextRecord();
        app.record.title = title;
        app.record.body = text;
        showScreen(212, app);
    }

    /**
     * Removes count screens from the top of the stack and shows the one below.
     */
    public void goBack(int count) {
        // The stack is changed first so that the repaint draws the screen now on top.
        stack.popAndShow(count);
        invalidate();
    }

    /**
     * Closes the screen with the given id when it is the current one.
     */
    public void dismiss(int id) {
        // A dismiss for a screen that is not on top does nothing, so a late call cannot close
        // another screen.
        if (getStatus() == id) {
            goBack(1);
        }
    }

    /**
     * Reactivates the top screen; with onlyIfChanged, only when it is not the current one.
     */
    public void refresh(boolean onlyIfChanged) {
        stack.refresh(onlyIfChanged);
        invalidate();
    }

    /**
     * Repaints the current screen.
     */
    public void invalidate() {
        if (canvas != null) {
            canvas.repaintAll();
        }
    }

    /**
     * Returns the id of the current screen, or -1.
     */
    public int getStatus() {
        return stack.currentId();
    }

    /**
     * Shows a message over the canvas (an Alert). kind 4 (an error) stays until it is dismissed. A
     * listener that is a RouteCallback waits on the message as a prompt: its Cancel closes it and
     * tells the listener (promptClosed(true)).
     */
    public void showMessage(Handler listener, String text, int kind) {
        // Before the MIDlet or canvas is set, or for null text, no message is shown and listeners
        // are never told.
        if (midlet == null || canvas == null || text == null) {
            return;
        }
        final Display display = Display.getDisplay(midlet);
        // The canvas is captured now, and every command returns the display to it.
        final Displayable under = canvas;
        Alert alert = new Alert(Config.applicationName, text, null, kind == 4 ? AlertType.ERROR : AlertType.INFO);
        if (kind == 4) {
            alert.setTimeout(Alert.FOREVER);
        }
        if (listener instanceof RouteCallback) {
            // A prompt the listener waits on: closing it (Cancel) tells the listener.
            final RouteCallback callback = (RouteCallback) listener;
            // The timeout is FOREVER, so the prompt stays until Cancel or setBusy(false) closes
            // it, and the listener is not skipped by a timeout.
            alert.setTimeout(Alert.FOREVER);
            alert.addCommand(new javax.microedition.lcdui.Command(StringTable.getString(Command.LABEL_CANCEL), javax.microedition.lcdui.Command.CANCEL, 1));
            alert.setCommandListener(new CommandListener() {
                public void commandAction(javax.microedition.lcdui.Command c, Displayable d) {
                    display.setCurrent(under);
                    callback.promptClosed(true);
                }
            });
            // It is kept so that setBusy(false) can close this prompt when the reply comes. A
            // later prompt replaces it.
            prompt = alert;
        } else if (listener instanceof ValueListener) {
            // A yes/no question the listener waits on: Yes or No closes it and tells the listener
            // (onChanged(true) for Yes).
            final ValueListener answer = (ValueListener) listener;
            final javax.microedition.lcdui.Command yes = new javax.microedition.lcdui.Command(StringTable.getString(482), javax.microedition.lcdui.Command.OK, 1);
            alert.setTimeout(Alert.FOREVER);
            alert.addCommand(yes);
            alert.addCommand(new javax.microedition.lcdui.Command(StringTable.getString(483), javax.microedition.lcdui.Command.CANCEL, 1));
            alert.setCommandListener(new CommandListener() {
                public void commandAction(javax.microedition.lcdui.Command c, Displayable d) {
                    display.setCurrent(under);
                    // Any command other than Yes, including the Cancel-type No, reports false.
                    answer.onChanged(c == yes);
                }
            });
        }
        if (display.getCurrent() == closedPrompt) {
            // setBusy has just closed a prompt, and the emulator shows the canvas on its event
            // thread: this message is queued after that, so the canvas does not cover it.
            display.setCurrent(alert);
        } else {
            // Once the alert is dismissed, the display returns to the canvas.
            display.setCurrent(alert, under);
        }
    }

    /** The prompt a RouteCallback waits on (showMessage), until setBusy(false) closes it. */
    private Alert prompt;
    /** The prompt setBusy(false) closed last. */
    private Alert closedPrompt;

    /**
     * Shows a menu of string ids; returns true when it was shown.
     */
    public boolean openMenu(int[] items, int count, int selected) {
        return false;
    }

    /**
     * Returns an application property (JAD/manifest), or null.
     */
    public String getString(String key) {
        return (midlet == null) ? null : midlet.getAppProperty(key);
    }

    public void setStatus(int status) {
    }

    /** Not busy any more: the prompt still shown over the canvas closes (its reply came). */
    public void setBusy(boolean busy) {
        // The prompt is forgotten even when it is no longer shown. It is closed only when it is
        // still the current screen.
        if (!busy && prompt != null) {
            Display display = Display.getDisplay(midlet);
            if (display.getCurrent() == prompt) {
                display.setCurrent(canvas);
                // The next showMessage compares the current screen with this closed prompt to
                // decide how to show its alert.
                closedPrompt = prompt;
            }
            prompt = null;
        }
    }

    /**
     * Plays a sound; returns true when it was played.
     */
    public boolean playSound(int id) {
        return false;
    }

    /**
     * Returns true when opening a target is possible now.
     */
    public boolean isAvailable() {
        return false;
    }

    /**
     * Opens a target at a position.
     */
    public void open(PositionFix target, PositionFix position, int mode) {
    }

    /**
     * Leaves the current flow (the name form's exit when settings are not compact): the stack
     * goes back to the nearest main menu, or to its first screen when there is none.
     */
    public void reset() {
        // 101 is the main menu. When it is not on the stack, everything but the bottom screen is
        // removed.
        if (stack.popTo(101, true)) {
            invalidate();
        } else {
            // size - 1 pops all but the first screen. For example, 4 screens pop 3.
            goBack(stack.screens.size() - 1);
        }
    }
}
