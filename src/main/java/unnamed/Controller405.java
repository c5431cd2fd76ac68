package unnamed;

/**
 * Session 405: the list of traffic incidents on the route; its data is the TrafficInfoItem that
 * opens it.
 */
public final class Controller405 extends FormBase {

    /** The incidents shown; null when the session was built with another handler. */
    private TrafficInfoItem traffic;

    public Controller405(int id, ScreenBase2 handler) {
        super(id, null, 0);
        if (handler instanceof TrafficInfoItem) {
            traffic = (TrafficInfoItem) handler;
        }
    }
}
