package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * The queue of outgoing server requests. Each entry is a message and the listener that gets its
 * reply (the callers' priority does not change the order). One thread sends the entries in turn,
 * each as an HTTP POST to Settings.server:
 *
 * <pre>
 * request := UTF userNumber (Dialogs.defaultNumber), byte type, byte version, body (Message.writeTo)
 * reply   := record* up to the end of the stream
 * record  := byte 0, byte subType, int n, n bytes      a reply    (onRouteReply)
 *          | byte 1, byte code, UTF text               an error   (onRouteError)
 * </pre>
 *
 * An exchange without errors ends with onRequestDone; a failed connection is error -1. When the
 * queue is empty the last listener gets onIdle.
 */
public class RequestQueue implements Runnable {

    private final Vector messages = new Vector();
    private final Vector listeners = new Vector();
    private Thread worker;
    /** The message being sent; cancelling it drops the rest of its reply. */
    private Message sending;

    /**
     * Queues a message; a message already queued is replaced.
     */
    public synchronized void enqueue(Message msg, ConnectionListener listener, int priority) {
        // Cancelling first means a message queued twice is sent once, at its new place at the end.
        // If it is being sent, the rest of that reply is dropped.
        cancel(msg);
        messages.addElement(msg);
        listeners.addElement(listener);
        // run() clears worker under the same lock once the queue is empty, so a new thread starts
        // exactly when none is draining the queue.
        if (worker == null) {
            worker = new Thread(this);
            worker.start();
        }
    }

    /**
     * Removes a queued message, or drops what is still to come of the reply to the message being
     * sent; returns false if it was neither.
     */
    public synchronized boolean cancel(Message msg) {
        int i = messages.indexOf(msg);
        if (i < 0) {
            // Without the null check, cancel(null) would match sending == null while idle and
            // report true.
            if (msg == null || msg != sending) {
                return false;
            }
            // Clearing sending makes sending(msg) false, so send() stops calling the listener for
            // this message while the exchange itself runs on.
            sending = null;
            return true;
        }
        messages.removeElementAt(i);
        listeners.removeElementAt(i);
        return true;
    }
    public synchronized boolean cancel(Message msg, int reason) {
        // The reason (RouteRequestHandler.removeRequest passes 10) is not used yet.
        return cancel(msg);
    }

    /**
     * Sends the queued messages in turn until the queue is empty.
     */
    public void run() {
        // This is kept across iterations so onIdle goes to the listener of the last message sent.
        ConnectionListener listener = null;
        while (true) {
            Message msg;
            synchronized (this) {
                // This is cleared before the empty check, so nothing counts as being sent while
                // idle.
                sending = null;
                if (messages.isEmpty()) {
                    worker = null;
                    break;
                }
                msg = (Message) messages.elementAt(0);
                listener = (ConnectionListener) listeners.elementAt(0);
                // The head leaves both vectors together, keeping them index-aligned. A cancel
                // during the send then finds it as sending instead.
                cancel(msg);
                sending = msg;
            }
            // Sending happens outside the lock, so enqueue and cancel never wait on the network.
            send(msg, listener);
        }
        // worker is already null here, so an enqueue from onIdle starts a new thread.
        if (listener != null) {
            listener.onIdle();
        }
    }

    private void send(Message msg, ConnectionListener listener) {
        HttpConnection connection = null;
        DataInputStream in = null;
        boolean failed = false;
        try {
            connection = (HttpConnection) Connector.open(Settings.server);
            connection.setRequestMethod(HttpConnection.POST);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            DataOutputStream out = connection.openDataOutputStream();
            out.writeUTF(Dialogs.defaultNumber);
            out.writeByte(msg.getType());
            out.writeByte(msg.getVersion());
            msg.writeTo(out);
            out.close();
            // Any status but 200 takes the IOException path: one error -1 whose text carries the
            // code.
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            in = connection.openDataInputStream();
            int tag;
            // read() returns -1 only at the end between records. A stream ending inside a record
            // throws EOFException, which is reported as error -1 after any records already
            // delivered.
            while ((tag = in.read()) != -1) {
                if (tag == 0) {
                    byte subType = in.readByte();
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    // A cancelled record is still read in full, which keeps the stream in step for
                    // the records after it.
                    if (sending(msg)) {
                        listener.onRouteReply(msg, subType, data);
                    }
                } else {
                    // Any tag other than 0 is read as an error record, and one error anywhere
                    // means no onRequestDone.
                    failed = true;
                    byte code = in.readByte();
                    String text = in.readUTF();
                    if (sending(msg)) {
                        listener.onRouteError(msg, code, text);
                    }
                }
            }
        } catch (IOException e) {
            failed = true;
            if (sending(msg)) {
                listener.onRouteError(msg, (byte) -1, e.toString());
            }
        } finally {
            close(in, connection);
        }
        // onRequestDone comes only after the connection is closed, when every record was a reply
        // and the read reached the end.
        if (!failed && sending(msg)) {
            listener.onRequestDone(msg);
        }
    }

    /** True while msg is the message being sent and it is not cancelled. */
    private synchronized boolean sending(Message msg) {
        // Synchronized so that a cancel from another thread is seen here.
        return msg == sending;
    }

    /** Closes the stream, then the connection, of an exchange; either may be null. */
    static void close(InputStream in, HttpConnection connection) {
        try {
            if (in != null) {
                in.close();
            }
            if (connection != null) {
                connection.close();
            }
        } catch (IOException e) {
        }
    }
}
