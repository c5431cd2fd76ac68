package unnamed;

import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends a text message from its own thread (BaseMidlet.sendSms*) through WMA to the phone numbers
 * of the stored contacts (ContactStore), leaving out the number exclude. Mode 0 then shows the text
 * in an alert (an error alert when a send failed or there was no one to send to); mode 1 sends
 * quietly. A deferred send waits DEFER_MS first.
 */
public class SmsSender extends Thread {
    /** How long a deferred send waits before sending, in ms. */
    static final int DEFER_MS = 1000;

    private final BaseMidlet midlet;
    private final byte mode;
    private final String text;
    private final boolean deferred;
    private final String exclude;

    public SmsSender(BaseMidlet midlet, byte mode, String text, boolean deferred, String exclude) {
        this.midlet = midlet;
        this.mode = mode;
        this.text = text;
        this.deferred = deferred;
        this.exclude = exclude;
    }

    public void run() {
        if (this.deferred) {
            try {
                // An interrupt only ends the wait early; the send still goes ahead.
                Thread.sleep(DEFER_MS);
            } catch (InterruptedException e) {
            }
        }
        Vector numbers = recipients(this.exclude);
        // No recipients counts as a failure, so mode 0 shows an error alert although nothing was
        // sent.
        boolean sent = numbers.size() > 0;
        // Every number is tried even after a failure, and one failed number marks the whole run as
        // failed.
        for (int i = 0; i < numbers.size(); i++) {
            if (!this.send((String) numbers.elementAt(i))) {
                sent = false;
            }
        }
        // Any mode other than 0 shows nothing.
        if (this.mode == 0) {
            Display.getDisplay(this.midlet).setCurrent(new Alert(Config.applicationName, this.text,
                    null, sent ? AlertType.CONFIRMATION : AlertType.ERROR));
        }
    }

    /** The dial digits of each contact's phone, without empty ones and without exclude's. */
    static Vector recipients(String exclude) {
        // Both sides are compared as dial digits, so "+1 555-0100" excludes a contact stored as
        // "+15550100".
        String excluded = exclude == null ? null : UiUtils.keepDialDigits(exclude);
        Vector numbers = new Vector();
        Vector records = ContactStore.records;
        // The address book reads them when it opens; a send before that (after a start) reads them.
        if (records.isEmpty()) {
            // This load runs only while the list is empty, so a store with no contacts is read
            // again on each send.
            ContactStore.load();
        }
        for (int i = 0; i < records.size(); i++) {
            String number = UiUtils.keepDialDigits(((ContactRecord) records.elementAt(i)).phone);
            // A duplicate number is sent to twice; only empty numbers and the excluded one are
            // dropped.
            if (number.length() > 0 && !number.equals(excluded)) {
                numbers.addElement(number);
            }
        }
        return numbers;
    }

    /** Sends the text to one number; false when the connection or the send fails. */
    private boolean send(String number) {
        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open("sms://" + number);
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(this.text);
            connection.send(message);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                try {
                    // A close error is ignored; the result is already decided.
                    connection.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
