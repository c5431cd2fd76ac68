package unnamed;

/**
 * Session 505 (built by HandlerRegistry.getSession).
 */
public class Controller505 extends FormBase {

    public Controller505(int id, Handler handler) {
        // No title is passed, and no rows or soft commands are added here.
        super(id, null, 0);
    }
}
