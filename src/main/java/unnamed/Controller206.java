package unnamed;

/**
 * Session 206 (built by HandlerRegistry.getSession).
 */
public class Controller206 extends FormBase {

    /**
     * The handler is not kept, and the form starts with no title.
     */
    public Controller206(int id, Handler handler) {
        super(id, null, 0);
    }
}
