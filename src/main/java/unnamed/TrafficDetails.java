package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Details of one traffic incident (reply 9).
 */
public final class TrafficDetails {

	public TrafficDetails() {
	}

	/** Reads the details record; its layout is not implemented yet. */
	public final void read( DataInputStream dis, boolean full ) throws IOException {
	}
}
