package unnamed;

/**
 * Session 602 (built by HandlerRegistry.getSession).
 */
public class Controller602 extends FormBase {

    public Controller602(int id, Handler handler) {
        // No title is passed, and no rows or soft commands are added here.
        super(id, null, 0);
    }
}
