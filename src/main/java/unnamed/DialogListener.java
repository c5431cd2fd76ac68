package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

/**
 * Listener of KeyHandler's number prompt. Any of its commands puts the previous screen back and
 * wakes the thread waiting on the lock; OK first keeps the entered number (the manual field and
 * the back and exit commands need nothing of their own).
 */
final class DialogListener implements CommandListener {
    private final Command okCommand;
    private final TextField numberField;
    private final Object lock;
    private final BaseMidlet midlet;
    private final Displayable previous;

    DialogListener(Command okCommand, TextField numberField, TextField manualField, Object lock,
            BaseMidlet midlet, Displayable previous, Command backCommand, Command exitCommand) {
        this.okCommand = okCommand;
        this.numberField = numberField;
        this.lock = lock;
        this.midlet = midlet;
        this.previous = previous;
    }

    public void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            // Only OK stores the number, so back or exit leaves the last accepted number to
            // pre-fill the next prompt.
            Dialogs.defaultNumber = numberField.getString();
        }
        // The previous screen is made current before the notify, so the woken thread resumes with
        // its own screen showing.
        Display.getDisplay(midlet).setCurrent(previous);
        synchronized (lock) {
            // Wakes one waiting thread; notify must be called while holding the lock.
            lock.notify();
        }
    }
}
