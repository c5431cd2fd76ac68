package unnamed;

/**
 * Sends an SMS from its own thread (BaseMidlet.sendSms*). Sending belongs to the SMS job.
 */
public class SmsSender extends Thread {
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
    }
}
