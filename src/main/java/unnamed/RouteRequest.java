/*
 * Serializes an outgoing route request as message type 4, version 1. writeTo puts out the kind,
 * command and mode bytes, five flags, the view size and scale, the timestamp, both endpoints
 * through writeFix, then six int counters and limits, so the order of those writes fixes the byte
 * layout a reader must follow.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Outgoing route request (message type 4), built by RouteRequestHandler.buildRequest and
 * replaceRequest.
 */
public final class RouteRequest extends Message
{
    /** Request kind: 0 new route, 1 and 2 continuations, 6 incident route, 7 silent. */
    public byte type;
    public byte command;
    public byte mode;
    public boolean avoidTolls;
    public boolean usePreferred;
    public boolean autoRoute;
    public boolean routeOption;
    public boolean routeBusy;
    public boolean finished;
    public int viewWidth;
    public int viewHeight;
    public int viewScale;
    public long timestamp;
    public PositionFix from;
    public PositionFix to;
    public int screenInfo;
    public int retries;
    public int attempts;
    public int timeoutSeconds;
    public int minTimeout;
    public int routeLimit;

    public RouteRequest()
    {
        // Both timeouts start at -1 and are written unchanged when the builder leaves them unset.
        this.timeoutSeconds = -1;
        this.minTimeout = -1;
    }

    public final byte getType()
    {
        // Fixed at 4 whatever request kind the type field holds.
        return 4;
    }

    public final byte getVersion()
    {
        return 1;
    }

    /**
     * Writes the fields in declaration order; an endpoint is its id, point, kind and dialling codes
     * ("" for none), a missing one id -1 at 0,0.
     */
    public final void writeTo(final DataOutputStream out) throws IOException
    {
        out.writeByte(this.type);
        out.writeByte(this.command);
        out.writeByte(this.mode);
        out.writeBoolean(this.avoidTolls);
        out.writeBoolean(this.usePreferred);
        out.writeBoolean(this.autoRoute);
        out.writeBoolean(this.routeOption);
        out.writeBoolean(this.routeBusy);
        out.writeInt(this.viewWidth);
        out.writeInt(this.viewHeight);
        out.writeInt(this.viewScale);
        out.writeLong(this.timestamp);
        writeFix(out, this.from);
        writeFix(out, this.to);
        out.writeInt(this.screenInfo);
        out.writeInt(this.retries);
        out.writeInt(this.attempts);
        out.writeInt(this.timeoutSeconds);
        out.writeInt(this.minTimeout);
        out.writeInt(this.routeLimit);
    }

    private static void writeFix(final DataOutputStream out, final PositionFix fix) throws IOException
    {
        // A missing endpoint fills the same slots, three ints, a byte and a UTF string, so every
        // field after it stays at the same offset.
        if (fix == null)
        {
            out.writeInt(-1);
            out.writeInt(0);
            out.writeInt(0);
            out.writeByte(0);
            out.writeUTF("");
            return;
        }
        out.writeInt(fix.id);
        out.writeInt(fix.x);
        out.writeInt(fix.y);
        out.writeByte(fix.kind);
        // writeUTF throws on null, so absent codes go out as an empty string.
        out.writeUTF(fix.codes == null ? "" : fix.codes);
    }
}
