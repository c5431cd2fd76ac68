package unnamed;

/**
 * Session 207 (built by HandlerRegistry.getSession).
 */
public class Controller207 extends FormBase {

    /**
     * The handler is not kept, and the form starts with no title.
     */
    public Controller207(int id, Handler handler) {
        super(id, null, 0);
    }
}
