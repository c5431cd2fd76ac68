package unnamed;

/**
 * Session 499 (built by HandlerRegistry.getSession).
 */
public class Controller499 extends FormBase {

    /**
     * The handler is not kept, and the form starts with no title.
     */
    public Controller499(int id, Handler handler) {
        super(id, null, 0);
    }
}
