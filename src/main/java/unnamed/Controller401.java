package unnamed;

/**
 * Session 401: the second guidance view, the guidance screen without the map (the guidance
 * thread's dashboard mode); action 10 (session 400) brings the map view back.
 */
public class Controller401 extends Controller400 {

    public Controller401(int id, Handler handler) {
        super(id, handler);
    }

    /** Shown anew: the guidance thread draws no map; the screen takes the settings over. */
    protected void onEnter() {
        // The map view is not fetched here, so it stays null unless the map command sets it.
        navigator.guidance.setVisible(false);
        refreshButtons();
    }
}
