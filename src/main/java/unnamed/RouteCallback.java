package unnamed;

/**
 * Told when the prompt shown with showMessage(this, ...) is closed.
 */
public interface RouteCallback
{
    void promptClosed(boolean closed);
}
