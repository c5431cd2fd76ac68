package unnamed;

/**
 * Session 401 (built by HandlerRegistry.getSession).
 */
public class Controller401 extends FormBase {

    public Controller401(int id, ScreenBase2 handler) {
        super(id, null, 0);
    }
}
