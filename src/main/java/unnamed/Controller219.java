package unnamed;

/**
 * Session 219 (built by HandlerRegistry.getSession).
 */
public class Controller219 extends FormBase {

    /**
     * The handler is not kept, and the form starts with no title.
     */
    public Controller219(int id, Handler handler) {
        super(id, null, 0);
    }
}
