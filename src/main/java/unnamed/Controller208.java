package unnamed;

/**
 * Session 208 (built by HandlerRegistry.getSession).
 */
public class Controller208 extends FormBase {

    /**
     * The handler is not kept, and the form starts with no title.
     */
    public Controller208(int id, Handler handler) {
        super(id, null, 0);
    }
}
