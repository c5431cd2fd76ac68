package unnamed;

/**
 * Session 600 (built by HandlerRegistry.getSession).
 */
public class Controller600 extends FormBase {

    public Controller600(int id, Handler handler) {
        // No title is passed, and no rows or soft commands are added here.
        super(id, null, 0);
    }
}
