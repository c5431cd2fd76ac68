package unnamed;

/**
 * Session 216 (built by HandlerRegistry.getSession).
 */
public class Controller216 extends FormBase {

    public Controller216(int id, ScreenBase2 handler) {
        super(id, null, 0);
    }
}
