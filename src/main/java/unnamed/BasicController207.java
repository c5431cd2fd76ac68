package unnamed;

/**
 * A session built by HandlerRegistry.getSession.
 */
public class BasicController207 extends FormBase {

    public BasicController207(int id, ScreenBase2 handler) {
        super(id, null, 0);
    }
}
