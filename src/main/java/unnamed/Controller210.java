package unnamed;

/**
 * Session 210 (built by HandlerRegistry.getSession).
 */
public class Controller210 extends FormBase {

    /**
     * The handler is not kept, and the form starts with no title.
     */
    public Controller210(int id, Handler handler) {
        super(id, null, 0);
    }
}
