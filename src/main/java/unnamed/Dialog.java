package unnamed;

/**
 * The dialog KeyHandler shows after the number prompt, for the request that raised it.
 */
public class Dialog {

    public Dialog() {
    }

    public void show(Message request, ConnectionListener listener, int delay) {
    }
}
