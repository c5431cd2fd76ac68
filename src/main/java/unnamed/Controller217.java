package unnamed;

/**
 * Session 217 (built by HandlerRegistry.getSession).
 */
public class Controller217 extends FormBase {

    /**
     * The handler is not kept, and the form starts with no title.
     */
    public Controller217(int id, Handler handler) {
        super(id, null, 0);
    }
}
