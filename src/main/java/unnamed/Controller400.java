package unnamed;

/**
 * Session 400: the guidance screen shown while a route is driven; its handler is the route
 * request handler (handler 400).
 */
public final class Controller400 extends NavigationScreen {

    public Controller400(int id, ScreenBase2 handler) {
        super(id, handler);
    }

    protected void buildContent() {
    }

    protected void onUpdate(int flags) {
    }
}
