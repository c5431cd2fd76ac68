package unnamed;

/**
 * Session 203 (built by HandlerRegistry.getSession).
 */
public class Controller203 extends FormBase {

    /**
     * The handler is not kept, and the form starts with no title.
     */
    public Controller203(int id, Handler handler) {
        super(id, null, 0);
    }
}
