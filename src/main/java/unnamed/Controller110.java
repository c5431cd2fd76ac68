package unnamed;

/**
 * Session 110 (built by HandlerRegistry.getSession).
 */
public class Controller110 extends FormBase {

    /**
     * The handler is not kept, and the form starts with no title.
     */
    public Controller110(int id, Handler handler) {
        super(id, null, 0);
    }
}
