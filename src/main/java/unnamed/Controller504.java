package unnamed;

/**
 * Session 504 (built by HandlerRegistry.getSession).
 */
public class Controller504 extends FormBase {

    public Controller504(int id, ScreenBase2 handler) {
        super(id, null, 0);
    }
}
