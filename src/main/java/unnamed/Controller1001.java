package unnamed;

/**
 * Session 1001 (built by HandlerRegistry.getSession).
 */
public class Controller1001 extends FormBase {

    /**
     * The handler is not kept, and the form starts with no title.
     */
    public Controller1001(int id, Handler handler) {
        super(id, null, 0);
    }
}
