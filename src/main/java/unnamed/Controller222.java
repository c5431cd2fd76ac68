package unnamed;

/**
 * Session 222 (built by HandlerRegistry.getSession).
 */
public class Controller222 extends FormBase {

    /**
     * The handler is not kept, and the form starts with no title.
     */
    public Controller222(int id, Handler handler) {
        super(id, null, 0);
    }
}
