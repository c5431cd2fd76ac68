package unnamed;

/**
 * Session 901 (built by HandlerRegistry.getSession).
 */
public class Controller901 extends FormBase {

    public Controller901(int id, Handler handler) {
        // No title is passed, and no rows or soft commands are added here.
        super(id, null, 0);
    }
}
