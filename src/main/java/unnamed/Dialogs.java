package unnamed;

/**
 * State of the number prompt that KeyHandler shows for event -4.
 */
public final class Dialogs {
    /** -4 events since the last answered prompt. */
    public static int attempts;
    /** When set, the next -4 event skips the prompt. */
    public static boolean allowRetry;
    /** A dialog waiting to be shown; cleared when the prompt is shown. */
    public static Object pending;
    /**
     * The user's number: the prompt's first field is pre-filled with it, and RequestQueue sends it
     * with every request.
     */
    public static String defaultNumber = "";

    /**
     * All state is static; there are no instances.
     */
    private Dialogs() {
    }

    /**
     * The request queue that sends a request again after the prompt (KeyHandler, event -4).
     */
    public static RequestQueue create(Object title, Object text, Object listener, int x, int y) {
        // Nothing is built here; the midlet's own request queue is handed back.
        return KeyHandler.getMidlet().getRequestQueue();
    }
}
