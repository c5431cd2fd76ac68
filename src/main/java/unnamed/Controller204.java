package unnamed;

/**
 * Session 204 (built by HandlerRegistry.getSession).
 */
public class Controller204 extends FormBase {

    public Controller204(int id, ScreenBase2 handler) {
        super(id, null, 0);
    }
}
