package unnamed;

/**
 * Receives the outcome of a queued request (RequestQueue.enqueue).
 */
public interface ConnectionListener
{
    /**
     * A reply of the given sub-type arrived for the message, with its body.
     */
    void onRouteReply(Message message, byte replyType, byte[] data);

    /**
     * The request failed with an error code and the server's (or a fallback) text.
     */
    void onRouteError(Message message, byte errorCode, String text);

    /**
     * The exchange for the message is over.
     */
    void onRequestDone(Message message);

    /**
     * The queue has nothing more to send.
     */
    void onIdle();
}
