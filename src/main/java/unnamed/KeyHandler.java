/*
 * Static hub holding the NavigationHost and a ScreenManager, both set by init, which must run
 * before handleEvent. errorMessage turns a byte error code into user text from StringTable.
 * handleEvent reacts to three event types. -1 clears firstRun, and -61 passes the target and event
 * data to the settings screen through the shared ScreenManager. -4 may show a blocking number
 * prompt and then queues the request again.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

public final class KeyHandler {
    private static NavigationHost midlet;
    private static ScreenManager screenManager;
    /**
     * Stays true until the first -1 event.
     */
    public static boolean firstRun = true;

    public static void init(NavigationHost host) {
        midlet = host;
        screenManager = new ScreenManager();
    }

    /**
     * Maps the code to a StringTable id and returns that text with "<app_name>" replaced by
     * Config.applicationName; -115 maps to 37. An id of -1 returns fallback instead: -9, -34 and
     * -61 keep the caller's fallback, while -2 and -127 substitute strings 57 and 56. Unlisted
     * negative codes fall to 28, and unlisted non-negative codes other than 81 return fallback.
     */
    public static String errorMessage(byte errorCode, String fallback) {
        int messageId;

        messageId = -1;

        switch (errorCode) {
            case -1:
                messageId = 4;
                break;
            case -2:
                messageId = -1;
                fallback = StringTable.getString(57);
                break;
            case -3:
                messageId = 5;
                break;
            case -4:
                messageId = 6;
                break;
            case -5:
                messageId = 0;
                break;
            case -6:
                messageId = 1;
                break;
            case -7:
                messageId = 2;
                break;
            case -8:
                messageId = 3;
                break;
            case -9:
                messageId = -1;
                break;
            case -10:
                messageId = 28;
                break;
            case -11:
                messageId = 28;
                break;
            case -12:
                messageId = 7;
                break;
            case -13:
                messageId = 59;
                break;
            case -14:
                messageId = 60;
                break;
            case -20:
                messageId = 8;
                break;
            case -21:
                messageId = 9;
                break;
            case -30:
                messageId = 10;
                break;
            case -31:
                messageId = 11;
                break;
            case -32:
                messageId = 12;
                break;
            case -33:
                messageId = 13;
                break;
            case -34:
                messageId = -1;
                break;
            case -40:
                messageId = 14;
                break;
            case -41:
                messageId = 15;
                break;
            case -42:
                messageId = 16;
                break;
            case -50:
                messageId = 18;
                break;
            case -51:
                messageId = 19;
                break;
            case -52:
                messageId = 20;
                break;
            case -53:
                messageId = 21;
                break;
            case -54:
                messageId = 22;
                break;
            case -55:
                messageId = 23;
                break;
            case -56:
                messageId = 25;
                break;
            case -57:
                messageId = 26;
                break;
            case -58:
                messageId = 27;
                break;
            case -60:
                messageId = 28;
                break;
            case -61:
                break;
            case -62:
                messageId = 29;
                break;
            case -70:
                messageId = 30;
                break;
            case -71:
                messageId = 30;
                break;
            case -80:
                messageId = 31;
                break;
            case -90:
                messageId = 32;
                break;
            case -100:
                messageId = 34;
                break;
            case -101:
                messageId = 35;
                break;
            case -114:
            case -115:
            case -116:
                messageId = 37;
                break;
            case -127:
                messageId = -1;
                fallback = StringTable.getString(56);
                break;
            case 81:
                messageId = 33;
                break;
            default:
                if (errorCode < 0) {
                    messageId = 28;
                    break;
                }
                break;
        }

        if (messageId >= 0) {
            return StringTable.getStringReplacedText(messageId, "<app_name>", Config.applicationName);
        }

        return fallback;
    }

    /**
     * Returns true only for -61 and -4. The -4 case can block the calling thread while the prompt
     * is shown.
     */
    public static boolean handleEvent(int eventType, Message eventData, ConnectionListener target) {
        Object lock;
        boolean handled = false;

        // The lock is new on every call, so only the DialogListener given it can wake the wait
        // below.
        lock = new Object();
        switch (eventType) {
            case -1:
                if (firstRun) {
                    firstRun = false;
                }
                break;
            case -61:
                // Set on the shared ScreenManager before it goes to screen 213, so the settings
                // screen sees this call's target and data. A later -61 overwrites them.
                screenManager.target = target;
                screenManager.eventData = eventData;

                SettingsScreen settingsScreen;
                settingsScreen = (SettingsScreen) midlet.getScreen(213);
                settingsScreen.setManager(screenManager);
                handled = true;
                break;
            case -4:
                handled = true;
                // The counter lasts across calls and is reset only after a prompt is answered.
                Dialogs.attempts++;
                synchronized (lock) {
                    try {
                        // The prompt is skipped while retry is allowed and fewer than two attempts
                        // were made, or while a dialog is pending and the UI host is in mode 4;
                        // skipping keeps allowRetry set. With allowRetry true, a first -4
                        // (attempts 1) skips. A second -4 in a row (attempts 2) shows the prompt
                        // unless the pending condition holds.
                        if ((Dialogs.allowRetry && Dialogs.attempts < 2) || (Dialogs.pending != null && midlet.uiHost != null && midlet.uiHost.mode == 4)) {
                            Dialogs.allowRetry = true;
                        } else {
                            BaseMidlet baseMidlet;
                            baseMidlet = midlet.midlet;
                            Form form;
                            form = new Form(StringTable.getString(366));
                            TextField defaultField;
                            // Prefilled with Dialogs.defaultNumber. Both fields take up to 25
                            // chars, and the manual one masks its input.
                            defaultField = new TextField(StringTable.getString(370), Dialogs.defaultNumber, 25, TextField.ANY);
                            defaultField.setLayout(Item.LAYOUT_LEFT);

                            TextField manualNumberField;
                            manualNumberField = new TextField(StringTable.getString(371),
                                    "",
                                    25,
                                    TextField.PASSWORD);
                            manualNumberField.setLayout(Item.LAYOUT_LEFT);

                            // Fewer than two attempts get string 367, which names the application;
                            // later attempts get string 368.
                            if (Dialogs.attempts < 2) {
                                form.append(StringTable.getStringReplacedText(367, "<app_name>", Config.applicationName));
                            } else {
                                form.append(StringTable.getString(368));
                            }

                            form.append("");
                            form.append(defaultField);
                            form.append(manualNumberField);

                            Command callActionCommand;
                            callActionCommand = new Command(StringTable.getString(384), Command.OK, 0);
                            Command cancelActionCommand;
                            cancelActionCommand = new Command(StringTable.getString(385), Command.BACK, 1);
                            Command callRecipientCommand;
                            callRecipientCommand = new Command(StringTable.getString(420), Command.EXIT, 2);
                            form.addCommand(callActionCommand);
                            form.addCommand(cancelActionCommand);
                            form.addCommand(callRecipientCommand);

                            Display display;
                            display = Display.getDisplay(baseMidlet);

                            Displayable activeScreen = display.getCurrent();

                            // Cleared before the listener is built and the form is shown.
                            Dialogs.pending = null;
                            // The listener receives the three commands, both fields, the lock, the
                            // midlet and the screen that was current before the form.
                            CommandListener commandListener = new DialogListener(callActionCommand,
                                    defaultField,
                                    manualNumberField,
                                    lock,
                                    baseMidlet,
                                    activeScreen,
                                    cancelActionCommand,
                                    callRecipientCommand);
                            form.setCommandListener(commandListener);

                            display.setCurrent(form);
                            // Block until the form's listener releases the lock.
                            lock.wait();
                            // Runs only after a normal wake-up; an InterruptedException skips both
                            // resets.
                            Dialogs.attempts = 0;
                            Dialogs.allowRetry = true;
                        }
                    } catch (InterruptedException e) {
                    }
                }
                // The request is sent again on every -4 path: when the prompt is skipped, after it
                // is answered, and after an interrupted wait.
                RequestQueue queue;
                // The queue returned by Dialogs.create, called with null and -1 arguments, takes
                // the original event data and target.
                queue = Dialogs.create(null, null, null, -1, -1);
                queue.enqueue(eventData, target, 50);
                break;
            default:
                break;
        }
        return handled;
    }

    static NavigationHost getMidlet() {
        return midlet;
    }
}
