package unnamed;

/**
 * Session 502 (built by HandlerRegistry.getSession).
 */
public class Controller502 extends FormBase {

    /**
     * The handler is not kept, and the form starts with no title.
     */
    public Controller502(int id, Handler handler) {
        super(id, null, 0);
    }
}
