package unnamed;

/**
 * Receives timer expiries from TimerService.
 */
public interface TimerListener {
    /**
     * Called when the timer with the given id expires. Returning true schedules it again with
     * the same delay; false ends it.
     */
    public boolean onTimer(int id);
}
