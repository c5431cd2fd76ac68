package unnamed;

/**
 * Session 215 (built by HandlerRegistry.getSession).
 */
public class Controller215 extends FormBase {

    /**
     * The handler is not kept, and the form starts with no title.
     */
    public Controller215(int id, Handler handler) {
        super(id, null, 0);
    }
}
