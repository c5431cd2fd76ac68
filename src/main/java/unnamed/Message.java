package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An outgoing message to the server (also what is persisted as a record): its type, its format
 * version and its body.
 */
public abstract class Message
{
    /**
     * The type and the version each fit in one byte and are written ahead of the body.
     */
    public abstract byte getType();

    public abstract byte getVersion();

    /**
     * Writes the body only; the type and version are written by whoever frames the message.
     */
    public abstract void writeTo(DataOutputStream out) throws IOException;
}
