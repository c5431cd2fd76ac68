package unnamed;

/**
 * Session 217 (built by HandlerRegistry.getSession).
 */
public class Controller217 extends FormBase {

    public Controller217(int id, ScreenBase2 handler) {
        super(id, null, 0);
    }
}
