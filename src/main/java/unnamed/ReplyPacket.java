/*
 * A message of type 15, version 1, whose body is a signed count byte, then that many pairs of a
 * byte id and an int value, then a fixed trailer of seven bytes. Only ids and values go into the
 * output.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public final class ReplyPacket extends Message
{
    public int[] values;
    public int[] counts;
    public int[] extras;
    public long[] timestamps;
    public long[] flags;
    public byte[] ids;
    public GeoRecord[] primaryEntries;
    public GeoRecord[] secondaryEntries;
    public byte count;
    
    /**
     * ids and values start with room for two entries, so a count above 2 needs larger arrays
     * before writeTo runs.
     */
    public ReplyPacket() {
        this.ids = new byte[2];
        this.values = new int[2];
        this.extras = new int[2];
        this.counts = new int[2];
        this.timestamps = null;
        this.flags = null;
        this.primaryEntries = null;
        this.secondaryEntries = null;
        this.count = 0;
    }
    
    public final byte getType() {
        return 15;
    }
    
    public final byte getVersion() {
        return 1;
    }
    
    public final void writeTo(final DataOutputStream dataOutputStream) throws IOException {
        // The count is written as one byte, and it also bounds the loop that follows.
        dataOutputStream.writeByte(this.count);
        for (int i = 0; i < this.count; ++i) {
            dataOutputStream.writeByte(this.ids[i]);
            dataOutputStream.writeInt(this.values[i]);
        }
        // The trailer bytes are written the same way whatever the fields hold.
        dataOutputStream.writeByte(3);
        dataOutputStream.writeByte(1);
        dataOutputStream.writeByte(3);
        dataOutputStream.writeByte(13);
        dataOutputStream.writeByte(4);
        dataOutputStream.writeByte(15);
        dataOutputStream.writeByte(0);
    }
}
