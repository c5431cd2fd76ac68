package unnamed;

/**
 * Session 701 (built by HandlerRegistry.getSession).
 */
public class Controller701 extends FormBase {

    public Controller701(int id, Handler handler) {
        // No title is passed, and no rows or soft commands are added here.
        super(id, null, 0);
    }
}
