package unnamed;

/**
 * Session 204 (built by HandlerRegistry.getSession).
 */
public class Controller204 extends FormBase {

    /**
     * The handler is not kept, and the form starts with no title.
     */
    public Controller204(int id, Handler handler) {
        super(id, null, 0);
    }
}
