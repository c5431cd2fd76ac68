package unnamed;

/**
 * Session 650 (built by HandlerRegistry.getSession).
 */
public class Controller650 extends FormBase {

    public Controller650(int id, ScreenBase2 handler) {
        super(id, null, 0);
    }
}
