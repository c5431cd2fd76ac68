package unnamed;

/**
 * Session 612 (built by HandlerRegistry.getSession).
 */
public class Controller612 extends FormBase {

    public Controller612(int id, Handler handler) {
        // No title is passed, and no rows or soft commands are added here.
        super(id, null, 0);
    }
}
