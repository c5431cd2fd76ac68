package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The application's timers, run on one java.util.Timer thread. A timer fires its listener's
 * onTimer(id) after its delay and runs again while the listener returns true.
 */
public final class TimerService {

    /**
     * Created on first use and never cancelled here; all timers share its one thread, so a slow
     * onTimer delays the others.
     */
    private static Timer timer;

    private TimerService() {
    }

    /**
     * Starts a new timer with the given id; returns its handle for cancel.
     */
    public static TimerHandle start(int id, TimerListener listener, int ms) {
        TimerHandle handle = new TimerHandle(id);
        schedule(handle, listener, ms);
        return handle;
    }

    /**
     * (Re)starts a timer: a pending run of the same handle is cancelled first.
     */
    public static synchronized void schedule(final TimerHandle handle, final TimerListener listener, final int ms) {
        // A null handle or listener is ignored and nothing is scheduled.
        if (handle == null || listener == null) {
            return;
        }
        cancel(handle);
        if (timer == null) {
            timer = new Timer();
        }
        TimerTask task = new TimerTask() {
            public void run() {
                // Called without the class lock, so the listener may call schedule or cancel on
                // its own handle.
                boolean again = listener.onTimer(handle.id);
                // A listener that rescheduled or cancelled its own timer keeps that choice.
                if (finished(handle, this) && again) {
                    schedule(handle, listener, ms);
                }
            }
        };
        handle.task = task;
        // A negative delay runs at once; Timer.schedule would throw on it.
        timer.schedule(task, ms < 0 ? 0 : ms);
    }

    private static synchronized boolean finished(TimerHandle handle, TimerTask task) {
        // A task that was cancelled or replaced meanwhile is stale: it neither clears the handle
        // nor reschedules.
        if (handle.task != task) {
            return false;
        }
        handle.task = null;
        return true;
    }

    /**
     * Stops a timer; nothing happens if it is not running.
     */
    public static synchronized void cancel(TimerHandle handle) {
        if (handle != null && handle.task != null) {
            // TimerTask.cancel does not stop a run already in progress; finished then sees the
            // cleared task and drops the repeat.
            handle.task.cancel();
            handle.task = null;
        }
    }
}
