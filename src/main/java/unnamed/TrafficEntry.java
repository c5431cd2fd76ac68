package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One traffic incident of the list reply (screen 405).
 */
public final class TrafficEntry {

	/** Incident id; detail replies and route requests name the incident by it. */
	public byte id;

	/** Bit 0: the incident is not shown when chosen. */
	public int flags;

	/** Details, attached when reply 9 for this incident arrives. */
	public TrafficDetails details;

	/** The map view of the incident, shown when it is chosen. */
	public Snapshot route;

	public TrafficEntry() {
	}

	/** Reads the incident's record; its layout is not implemented yet. */
	public final void read( DataInputStream dis ) throws IOException {
	}
}
