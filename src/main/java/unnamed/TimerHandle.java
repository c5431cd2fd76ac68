package unnamed;

import java.util.TimerTask;

/**
 * One timer of TimerService: its id, passed to TimerListener.onTimer, and the task that is
 * scheduled while it runs.
 */
public class TimerHandle {
    public int id;
    /**
     * Set while a run is pending, null otherwise; TimerService compares it to tell whether a
     * running task is still current.
     */
    TimerTask task;

    public TimerHandle(int id) {
        this.id = id;
    }
}
