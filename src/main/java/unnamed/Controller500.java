package unnamed;

/**
 * Session 500 (built by HandlerRegistry.getSession).
 */
public class Controller500 extends FormBase {

    /**
     * The handler is not kept, and the form starts with no title.
     */
    public Controller500(int id, Handler handler) {
        super(id, null, 0);
    }
}
