package unnamed;

/**
 * Session 112 (built by HandlerRegistry.getSession).
 */
public class Controller112 extends FormBase {

    /**
     * The handler is not kept, and the form starts with no title.
     */
    public Controller112(int id, Handler handler) {
        super(id, null, 0);
    }
}
