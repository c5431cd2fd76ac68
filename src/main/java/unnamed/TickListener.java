package unnamed;

/**
 * Receives navigation events by number (event 3: the route moved on to another stretch).
 */
public interface TickListener
{
    void onEvent(int event);
}
