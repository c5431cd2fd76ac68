package unnamed;

/**
 * Session 600 (built by HandlerRegistry.getSession).
 */
public class Controller600 extends FormBase {

    public Controller600(int id, ScreenBase2 handler) {
        super(id, null, 0);
    }
}
