package unnamed;

/**
 * Session 220 (built by HandlerRegistry.getSession).
 */
public class Controller220 extends FormBase {

    /**
     * The handler is not kept, and the form starts with no title.
     */
    public Controller220(int id, Handler handler) {
        super(id, null, 0);
    }
}
