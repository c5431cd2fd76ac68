/*
 * Holds one static unread count shared by all callers and reports new messages when it is
 * positive.
 */
package unnamed;

/**
 * The message inbox.
 */
public class Inbox {
    public static int unreadCount;

    /**
     * Zero and negative counts both read as no new messages.
     */
    public static boolean hasNewMessages() {
        return unreadCount > 0;
    }
}
