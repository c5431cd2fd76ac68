package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

/**
 * Listener of KeyHandler's number prompt. Any of its commands puts the previous screen back and
 * wakes the thread waiting on the lock; OK first keeps the entered number.
 */
final class DialogListener implements CommandListener {
    private final Command okCommand;
    private final TextField numberField;
    private final TextField manualField;
    private final Object lock;
    private final BaseMidlet midlet;
    private final Displayable previous;
    private final Command backCommand;
    private final Command exitCommand;

    DialogListener(Command okCommand, TextField numberField, TextField manualField, Object lock,
            BaseMidlet midlet, Displayable previous, Command backCommand, Command exitCommand) {
        this.okCommand = okCommand;
        this.numberField = numberField;
        this.manualField = manualField;
        this.lock = lock;
        this.midlet = midlet;
        this.previous = previous;
        this.backCommand = backCommand;
        this.exitCommand = exitCommand;
    }

    public void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            Dialogs.defaultNumber = numberField.getString();
        }
        Display.getDisplay(midlet).setCurrent(previous);
        synchronized (lock) {
            lock.notify();
        }
    }
}
