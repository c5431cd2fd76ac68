package unnamed;

/**
 * Session 2, built once by HandlerRegistry.startPrimaryHandler.
 */
public class ExtraController extends FormBase {

    public ExtraController(Handler handler) {
        // Session 2; the handler argument is not passed on.
        super(2, null, 0);
    }
}
