package unnamed;

/**
 * Session 2, built once by HandlerRegistry.startPrimaryHandler.
 */
public class ExtraController extends FormBase {

    public ExtraController(ScreenBase2 handler) {
        super(2, null, 0);
    }
}
