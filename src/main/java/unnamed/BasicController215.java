package unnamed;

/**
 * A session built by HandlerRegistry.getSession.
 */
public class BasicController215 extends FormBase {

    public BasicController215(int id, Handler handler) {
        // The handler is not passed on; the base gets null and 0.
        super(id, null, 0);
    }
}
