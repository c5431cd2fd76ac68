package unnamed;

/**
 * Session 612 (built by HandlerRegistry.getSession).
 */
public class Controller612 extends FormBase {

    public Controller612(int id, ScreenBase2 handler) {
        super(id, null, 0);
    }
}
