package unnamed;

/**
 * A session registered by name (HandlerRegistry.getNamedSession), with ids from 1000.
 */
public class NamedController extends FormBase {

    /**
     * The handler argument is not passed on; FormBase gets the id, the name and 0.
     */
    public NamedController(int id, String name, Handler handler) {
        super(id, name, 0);
    }
}
