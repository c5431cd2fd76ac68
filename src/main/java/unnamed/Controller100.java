package unnamed;

/**
 * Session 100 (built by HandlerRegistry.getSession).
 */
public class Controller100 extends FormBase {

    /**
     * The handler is not kept, and the form starts with no title.
     */
    public Controller100(int id, Handler handler) {
        super(id, null, 0);
    }
}
