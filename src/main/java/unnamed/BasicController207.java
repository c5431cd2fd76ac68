package unnamed;

/**
 * A session built by HandlerRegistry.getSession.
 */
public class BasicController207 extends FormBase {

    public BasicController207(int id, Handler handler) {
        // The handler is not passed on; the base gets null and 0.
        super(id, null, 0);
    }
}
