package unnamed;

/**
 * Handler for ids -1, 1, 4, 6 and 110: the host's UI handler. mode and flags select the page
 * that the page screens (ListScreen, session 6) show.
 */
public class PrimaryHandler extends Handler {

    public int mode;
    public int flags;

    public PrimaryHandler(int index, Game owner) {
        super(index, owner);
    }

    /**
     * Selects the page (mode) and its flags.
     */
    public void showPage(int page, int flags) {
        // This only records the choice; the page screens read mode and flags themselves.
        this.mode = page;
        this.flags = flags;
    }

    public void clearPage() {
    }
}
