package unnamed;

import java.util.Vector;

/**
 * The queue of outgoing server requests. Each entry is a message, the listener that gets its
 * reply, and a priority.
 */
public class RequestQueue {

    private final Vector messages = new Vector();
    private final Vector listeners = new Vector();
    private final Vector priorities = new Vector();

    /**
     * Queues a message; a message already queued is replaced. Sending belongs to the connection.
     */
    public synchronized void enqueue(Message msg, ConnectionListener listener, int priority) {
        cancel(msg);
        messages.addElement(msg);
        listeners.addElement(listener);
        priorities.addElement(new Integer(priority));
    }

    /**
     * Removes a queued message; returns false if it was not queued.
     */
    public synchronized boolean cancel(Message msg) {
        int i = messages.indexOf(msg);
        if (i < 0) {
            return false;
        }
        messages.removeElementAt(i);
        listeners.removeElementAt(i);
        priorities.removeElementAt(i);
        return true;
    }
    public synchronized boolean cancel(Message msg, int reason) {
        // The reason (RouteRequestHandler.removeRequest passes 10) is not used yet.
        return cancel(msg);
    }
}
