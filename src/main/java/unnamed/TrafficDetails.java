package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Details of one traffic incident (reply 9).
 */
public final class TrafficDetails {

	/** The description. */
	public String text;

	/** The expected delay in minutes. */
	public int delayMinutes;

	public TrafficDetails() {
	}

	/**
	 * Reads the details record: UTF text, short delay in minutes. Reply 9 reads it with full
	 * false; the record has no longer form.
	 */
	public final void read( DataInputStream dis, boolean full ) throws IOException {
		// Field order must match the record as sent; full is ignored.
		text = dis.readUTF();
		// A signed short, so the delay tops out at 32767 minutes.
		delayMinutes = dis.readShort();
	}
}
