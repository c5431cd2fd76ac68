package unnamed;

/**
 * Session 1 (built by HandlerRegistry.getSession without a handler).
 */
public class Controller1 extends FormBase {

    public Controller1(int id) {
        super(id, null, 0);
    }
}
