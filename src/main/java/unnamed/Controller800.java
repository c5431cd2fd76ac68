package unnamed;

/**
 * Session 800 (built by HandlerRegistry.getSession).
 */
public class Controller800 extends FormBase {

    public Controller800(int id, Handler handler) {
        // No title is passed, and no rows or soft commands are added here.
        super(id, null, 0);
    }
}
