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
    /** The number the prompt's first field is pre-filled with. */
    public static String defaultNumber = "";

    private Dialogs() {
    }

    public static Dialog create(Object title, Object text, Object listener, int x, int y) {
        return new Dialog();
    }
}
