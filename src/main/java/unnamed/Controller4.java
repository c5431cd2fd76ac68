package unnamed;

/**
 * Session 4 (built by HandlerRegistry.getSession).
 */
public class Controller4 extends FormBase {

    /**
     * The handler is not kept, and the form starts with no title.
     */
    public Controller4(int id, Handler handler) {
        super(id, null, 0);
    }
}
