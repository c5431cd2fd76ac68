package unnamed;

/**
 * Communication state shared between threads.
 */
public class Comms {
    /**
     * Starts false and is shared between threads; setting it true asks the loop to stop.
     */
    public static boolean commsLoopStop = false;
}
