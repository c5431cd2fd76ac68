/*
 * A one-byte message: getType reports 22, getVersion 0, and writeTo writes only value, which stays
 * -1 until a caller sets it.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public final class StateRecord extends Message
{
    private byte typeId;

    public byte value;

    public StateRecord()
    {
        this.typeId = 22;
        this.value = -1;
    }

    public final byte getType()
    {        
        return this.typeId;
    }

    public final byte getVersion()
    {
        return 0;
    }

    public final void writeTo(DataOutputStream dos) throws IOException
    {
        dos.writeByte(this.value);
    }
}
