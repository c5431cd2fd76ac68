package unnamed;

/**
 * Session 702 (built by HandlerRegistry.getSession).
 */
public class Controller702 extends FormBase {

    public Controller702(int id, Handler handler) {
        // No title is passed, and no rows or soft commands are added here.
        super(id, null, 0);
    }
}
