/*
 * Stand-in for the navigation server (the JAD's Param-Server): a small HTTP server that plans a
 * route between the two endpoints of a route request (message type 4), as a few straight legs
 * with turns between them. It is not the real server; it speaks only what the client's
 * RequestQueue, RouteRequest, RouteRequestHandler and RouteData read and write.
 *
 * Start: java stubs/server/NavServer.java [port]      (default port 18080)
 *
 * Request (POST body): UTF userNumber, byte type, byte version, then the message body.
 * Reply: records up to the end of the body:
 *   byte 0, byte subType, int n, n bytes     a reply
 *   byte 1, byte code, UTF text              an error (codes from the client's KeyHandler table)
 * A route request gets reply 18 (the route summary) and reply 5 (the route, see RouteData).
 * Errors: -4 without the user's number (any number is accepted), -20 for the same origin and
 * destination, -21 for a missing endpoint, -9 for a message it cannot read.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;

public class NavServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("navigation server stand-in on http://localhost:" + server.getAddress().getPort() + "/");
    }

    /** Starts the server on localhost at the port (0: any free port). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", NavServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            request.write(buffer, 0, n);
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(reply);
        try {
            answer(new DataInputStream(new ByteArrayInputStream(request.toByteArray())), out);
        } catch (IOException e) {
            error(out, -9, "Bad request: " + e);
        }
        exchange.sendResponseHeaders(200, reply.size());
        exchange.getResponseBody().write(reply.toByteArray());
        exchange.close();
    }

    private static void answer(DataInputStream in, DataOutputStream out) throws IOException {
        String number = in.readUTF();
        int type = in.readByte();
        in.readByte(); // version
        if (type != 4) {
            error(out, -9, "Unknown message type " + type);
            return;
        }
        // RouteRequest.writeTo
        in.readByte(); // type
        in.readByte(); // command
        byte mode = in.readByte();
        in.skipBytes(5 + 4 + 4 + 4 + 8); // five flags, view width, height and scale, timestamp
        int[] from = readFix(in);
        int[] to = readFix(in);
        in.skipBytes(4 * 3); // screen info, retries, attempts
        int timeoutSeconds = in.readInt();
        if (number.length() == 0) {
            error(out, -4, "Please enter your phone number");
        } else if (from[0] == -1 || to[0] == -1) {
            error(out, -21, "The request has no origin or no destination");
        } else if (from[1] == to[1] && from[2] == to[2]) {
            error(out, -20, "Origin and destination are the same");
        } else {
            route(from[1], from[2], to[1], to[2], mode, timeoutSeconds, out);
        }
    }

    /** id, x, y (the kind is read and dropped). */
    private static int[] readFix(DataInputStream in) throws IOException {
        int[] fix = {in.readInt(), in.readInt(), in.readInt()};
        in.readByte();
        return fix;
    }

    /**
     * Legs: half the way along x, all the way along y, the rest along x; empty legs are left out.
     */
    private static void route(int x1, int y1, int x2, int y2, byte mode, int timeoutSeconds, DataOutputStream out) throws IOException {
        int xm = x1 + (x2 - x1) / 2;
        int[][] corners = {{x1, y1}, {xm, y1}, {xm, y2}, {x2, y2}};
        int[][] legs = new int[3][];
        int n = 0;
        for (int i = 0; i < 3; i++) {
            if (corners[i][0] != corners[i + 1][0] || corners[i][1] != corners[i + 1][1]) {
                legs[n++] = new int[] {corners[i][0], corners[i][1], corners[i + 1][0], corners[i + 1][1]};
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream route = new DataOutputStream(body);
        route.writeShort(n);
        int total = 0;
        for (int i = 0; i < n; i++) {
            int[] leg = legs[i];
            int length = (int) (Math.sqrt((double) (leg[2] - leg[0]) * (leg[2] - leg[0]) + (double) (leg[3] - leg[1]) * (leg[3] - leg[1])) + 0.5);
            total += length;
            route.writeUTF(heading(leg) + " Road " + (i + 1));
            route.writeInt(i + 1); // sign id
            route.writeByte(0); // segment kind
            route.writeByte(2); // lanes
            route.writeInt(length);
            route.writeInt(length * 36 / 500); // seconds at 50 km/h
            route.writeShort(2);
            route.writeInt(leg[0]);
            route.writeInt(leg[1]);
            route.writeInt(leg[2]);
            route.writeInt(leg[3]);
        }
        // Reply 18 (RouteRequestHandler.onRouteReply): the turns, the timeout, the route type,
        // the length and no notes.
        ByteArrayOutputStream summary = new ByteArrayOutputStream();
        DataOutputStream s = new DataOutputStream(summary);
        s.writeShort(n - 1);
        for (int i = 1; i < n; i++) {
            long cross = (long) (legs[i - 1][2] - legs[i - 1][0]) * (legs[i][3] - legs[i][1])
                    - (long) (legs[i - 1][3] - legs[i - 1][1]) * (legs[i][2] - legs[i][0]);
            s.writeByte(cross > 0 ? 1 : cross < 0 ? 2 : 0); // 1 left, 2 right, 0 straight (y north)
        }
        s.writeInt(timeoutSeconds);
        s.writeByte(mode);
        s.writeInt(total);
        s.writeByte(0);
        reply(out, 18, summary.toByteArray());
        reply(out, 5, body.toByteArray());
    }

    private static String heading(int[] leg) {
        if (leg[0] == leg[2]) {
            return leg[3] > leg[1] ? "North" : "South";
        }
        return leg[2] > leg[0] ? "East" : "West";
    }

    private static void reply(DataOutputStream out, int subType, byte[] data) throws IOException {
        out.writeByte(0);
        out.writeByte(subType);
        out.writeInt(data.length);
        out.write(data);
    }

    private static void error(DataOutputStream out, int code, String text) throws IOException {
        out.writeByte(1);
        out.writeByte(code);
        out.writeUTF(text);
    }
}
