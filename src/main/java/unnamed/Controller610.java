package unnamed;

/**
 * Session 610 (built by HandlerRegistry.getSession).
 */
public class Controller610 extends FormBase {

    public Controller610(int id, Handler handler) {
        // No title is passed, and no rows or soft commands are added here.
        super(id, null, 0);
    }
}
