package unnamed;

/**
 * Session 211 (built by HandlerRegistry.getSession).
 */
public class Controller211 extends FormBase {

    public Controller211(int id, ScreenBase2 handler) {
        super(id, null, 0);
    }
}
