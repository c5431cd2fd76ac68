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

	/** The incident's type: TrafficEvent.getIconPath gives its icon. */
	public int type;

	/** What and where, e.g. "Roadworks on East Road 1". */
	public String text;

	/** Where it starts along the route and how long it is (map units, as the route's lengths). */
	public int start;
	public int length;

	/** Details, attached when reply 9 for this incident arrives. */
	public TrafficDetails details;

	/** The map view of the incident (its stretch of road), shown when it is chosen. */
	public Snapshot route;

	public TrafficEntry() {
	}

	/**
	 * Reads the incident's record: byte id, byte flags, byte type, UTF text, int start, int length,
	 * then the bounds of its stretch: int minX, minY, maxX, maxY.
	 */
	public final void read( DataInputStream dis ) throws IOException {
		// The order of these reads is the record layout; a change must match the sender's.
		id = dis.readByte();
		// flags and type are signed bytes, so values from 128 come out negative; bit 0 of flags is
		// unaffected.
		flags = dis.readByte();
		type = dis.readByte();
		text = dis.readUTF();
		start = dis.readInt();
		length = dis.readInt();
		// A new Snapshot each read, so entries never share a view.
		route = new Snapshot();
		route.minX = dis.readInt();
		route.minY = dis.readInt();
		route.maxX = dis.readInt();
		route.maxY = dis.readInt();
		// The start goes into distance, in the same units as the route's lengths.
		route.distance = start;
	}
}
