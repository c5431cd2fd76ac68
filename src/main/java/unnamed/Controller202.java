package unnamed;

/**
 * Session 202 (built by HandlerRegistry.getSession).
 */
public class Controller202 extends FormBase {

    public Controller202(int id, ScreenBase2 handler) {
        super(id, null, 0);
    }
}
