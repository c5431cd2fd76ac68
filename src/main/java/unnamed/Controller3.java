package unnamed;

/**
 * Session 3, built once by HandlerRegistry.startPrimaryHandler.
 */
public class Controller3 extends FormBase {

    /**
     * The handler is not kept, and the form starts with no title.
     */
    public Controller3(int id, Handler handler) {
        super(id, null, 0);
    }
}
