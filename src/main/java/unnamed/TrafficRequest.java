package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Request for the traffic incidents around a point; sent as message type 4, like RouteRequest.
 */
public final class TrafficRequest extends Message {

	/** Request kind; TrafficInfoItem sets 4. */
	public byte type;

	public int x, y;

	public byte routeMode;

	public TrafficRequest() {
	}

	/**
	 * setup leaves type untouched; the caller sets it on its own.
	 */
	public final void setup( int x, int y, byte routeMode ) {
		this.x = x;
		this.y = y;
		this.routeMode = routeMode;
	}

	public final byte getType() {
		return 4;
	}

	public final byte getVersion() {
		return 1;
	}

	/**
	 * Writes the fields in declaration order.
	 */
	public final void writeTo( DataOutputStream out ) throws IOException {
		// The wire layout is byte type, int x, int y, byte routeMode: 10 bytes in all.
		out.writeByte( type );
		out.writeInt( x );
		out.writeInt( y );
		out.writeByte( routeMode );
	}
}
