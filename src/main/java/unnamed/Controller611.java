package unnamed;

/**
 * Session 611 (built by HandlerRegistry.getSession).
 */
public class Controller611 extends FormBase {

    public Controller611(int id, Handler handler) {
        // No title is passed, and no rows or soft commands are added here.
        super(id, null, 0);
    }
}
