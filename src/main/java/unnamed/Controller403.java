package unnamed;

/**
 * Session 403 (built by HandlerRegistry.getSession).
 */
public class Controller403 extends FormBase {

    /**
     * The handler is not kept, and the form starts with no title.
     */
    public Controller403(int id, Handler handler) {
        super(id, null, 0);
    }
}
