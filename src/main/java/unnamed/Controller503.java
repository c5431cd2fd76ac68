package unnamed;

/**
 * Session 503 (built by HandlerRegistry.getSession).
 */
public class Controller503 extends FormBase {

    /**
     * The handler is not kept, and the form starts with no title.
     */
    public Controller503(int id, Handler handler) {
        super(id, null, 0);
    }
}
