package unnamed;

/**
 * Session 102 (built by HandlerRegistry.getSession).
 */
public class Controller102 extends FormBase {

    /**
     * The handler is not kept, and the form starts with no title.
     */
    public Controller102(int id, Handler handler) {
        super(id, null, 0);
    }
}
