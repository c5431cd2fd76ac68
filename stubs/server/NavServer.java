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
 * A route request gets reply 18 (the route summary), reply 5 (the route, see RouteData) and reply
 * 6 (its text instructions), and with traffic alerts on, reply 33 (the incidents along it). The
 * stand-in keeps each user's last route: request kind 6 (an incident's route) plans the other way
 * round, and a TrafficRequest (kind 4) gets reply 9, the details of the incident nearest its place.
 * An endpoint entered in the address form comes with its dialling codes, and its point is
 * computed from them (readFix).
 * Errors: -4 without the user's number (any number is accepted), -20 for the same origin and
 * destination, -21 for a missing endpoint (also one entered without codes), -9 for a message it
 * cannot read.
 * Voice packages (GET /packages...): see packages() below.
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
        server.createContext("/packages", NavServer::packages);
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
        // RouteRequest.writeTo; kind 4 is a TrafficRequest (TrafficRequest.writeTo)
        byte kind = in.readByte();
        if (kind == 4) {
            trafficDetails(number, in.readInt(), in.readInt(), out);
            return;
        }
        byte command = in.readByte();
        byte mode = in.readByte();
        boolean traffic = in.readBoolean(); // RouteRequest.avoidTolls: traffic alerts on
        in.skipBytes(4 + 4 + 4 + 4 + 8); // four more flags, view width, height and scale, timestamp
        int[] from = readFix(in);
        int[] to = readFix(in);
        in.skipBytes(4 * 3); // screen info, retries, attempts
        int timeoutSeconds = in.readInt();
        int[] trip = trips.get(number);
        if (number.length() == 0) {
            error(out, -4, "Please enter your phone number");
        } else if (kind == 6) {
            // The route of incident `command` of the last route: the other way round it.
            if (trip == null || incident(trip, command) == null) {
                error(out, -21, "No such incident on your route");
            } else {
                route(number, trip[0], trip[1], trip[2], trip[3], trip[4] == 0, mode, timeoutSeconds, false, out);
            }
        } else if (from[0] == -1 || to[0] == -1) {
            error(out, -21, "The request has no origin or no destination");
        } else if (from[1] == to[1] && from[2] == to[2]) {
            error(out, -20, "Origin and destination are the same");
        } else {
            route(number, from[1], from[2], to[1], to[2], false, mode, timeoutSeconds, traffic, out);
        }
    }

    /**
     * id, x, y (the kind is read and dropped). An endpoint that comes with dialling codes is placed
     * from them, at 0 to 9999 along x and y: a number mixed from their characters, so other codes
     * give another point and the same codes the same one. A place entered without codes (id 0) is
     * missing (id -1).
     */
    private static int[] readFix(DataInputStream in) throws IOException {
        int[] fix = {in.readInt(), in.readInt(), in.readInt()};
        in.readByte();
        String codes = in.readUTF();
        if (!codes.isEmpty()) {
            long n = 0;
            for (char c : codes.toCharArray()) {
                n = (n + c) * 0x9E3779B97F4A7C15L;
            }
            fix[1] = (int) Math.floorMod(n >> 20, 10000L);
            fix[2] = (int) Math.floorMod(n >> 40, 10000L);
            System.out.println("codes " + codes + ": " + fix[1] + "," + fix[2]);
        } else if (fix[0] == 0) {
            fix[0] = -1;
        }
        return fix;
    }

    /**
     * Legs: half the way along x, all the way along y, the rest along x (the detour: half the way
     * along y, all the way along x, the rest along y); empty legs are left out.
     */
    private static int[][] legs(int x1, int y1, int x2, int y2, boolean detour) {
        int xm = x1 + (x2 - x1) / 2;
        int ym = y1 + (y2 - y1) / 2;
        int[][] corners = detour ? new int[][] {{x1, y1}, {x1, ym}, {x2, ym}, {x2, y2}}
                : new int[][] {{x1, y1}, {xm, y1}, {xm, y2}, {x2, y2}};
        int[][] legs = new int[3][];
        int n = 0;
        for (int i = 0; i < 3; i++) {
            if (corners[i][0] != corners[i + 1][0] || corners[i][1] != corners[i + 1][1]) {
                legs[n++] = new int[] {corners[i][0], corners[i][1], corners[i + 1][0], corners[i + 1][1]};
            }
        }
        return java.util.Arrays.copyOf(legs, n);
    }

    /**
     * The route (replies 18, 5 and 6, with reply 33 when traffic is wanted), kept as the user's
     * trip for the incidents on it.
     */
    private static void route(String number, int x1, int y1, int x2, int y2, boolean detour, byte mode, int timeoutSeconds, boolean traffic, DataOutputStream out) throws IOException {
        int[][] legs = legs(x1, y1, x2, y2, detour);
        int n = legs.length;
        int[] trip = {x1, y1, x2, y2, detour ? 1 : 0, routes.incrementAndGet()};
        trips.put(number, trip);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream route = new DataOutputStream(body);
        route.writeShort(n);
        int total = 0;
        for (int i = 0; i < n; i++) {
            int[] leg = legs[i];
            int length = length(leg);
            total += length;
            route.writeUTF(road(legs, i));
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
            long cross = cross(legs[i - 1], legs[i]);
            s.writeByte(cross > 0 ? 1 : cross < 0 ? 2 : 0); // 1 left, 2 right, 0 straight (y north)
        }
        s.writeInt(timeoutSeconds);
        s.writeByte(mode);
        s.writeInt(total);
        s.writeByte(0);
        reply(out, 18, summary.toByteArray());
        reply(out, 5, body.toByteArray());
        // The incidents after the route (which drops the last route's), not last: an exchange
        // that ends on reply 33 leaves the route incomplete (RouteRequestHandler.onRequestDone).
        if (traffic) {
            reply(out, 33, trafficList(trip));
        }
        reply(out, 6, instructions(legs));
    }

    private static String heading(int[] leg) {
        if (leg[0] == leg[2]) {
            return leg[3] > leg[1] ? "North" : "South";
        }
        return leg[2] > leg[0] ? "East" : "West";
    }

    /** Each user's last route: its endpoints, 1 for the detour, and its route id. */
    private static final java.util.Map<String, int[]> trips = new java.util.concurrent.ConcurrentHashMap<>();
    private static final java.util.concurrent.atomic.AtomicInteger routes = new java.util.concurrent.atomic.AtomicInteger();

    private static String road(int[][] legs, int i) {
        return heading(legs[i]) + " Road " + (i + 1);
    }

    /** The legs run along x or y, so this is also their straight length. */
    private static int length(int[] leg) {
        return Math.abs(leg[2] - leg[0]) + Math.abs(leg[3] - leg[1]);
    }

    /** Positive when leg turns left from prev, negative right, 0 straight on (y north). */
    private static long cross(int[] prev, int[] leg) {
        return (long) (prev[2] - prev[0]) * (leg[3] - leg[1]) - (long) (prev[3] - prev[1]) * (leg[2] - leg[0]);
    }

    private static String km(int metres) {
        return String.format(java.util.Locale.ROOT, "%.1f km", metres / 1000.0);
    }

    /**
     * Reply 6, the route's text instructions (RouteData.readSteps): short n, n steps (one a leg) of
     * (UTF road, byte m, m instructions of (UTF text, UTF distance ("0.0": none), byte flags (1
     * reportable, 2 starts the road, 4 a stop), UTF map reference "x,y", UTF place name)). The
     * place name is a point of interest at the start of each leg of 2 km or more, named from its
     * road: services on 4 km and more, else a rest area.
     */
    private static byte[] instructions(int[][] legs) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        out.writeShort(legs.length);
        for (int i = 0; i < legs.length; i++) {
            int[] leg = legs[i];
            boolean last = i == legs.length - 1;
            out.writeUTF(road(legs, i));
            out.writeByte(last ? 2 : 1);
            String text;
            if (i == 0) {
                text = "Head " + heading(leg) + " on " + road(legs, i);
            } else {
                long cross = cross(legs[i - 1], leg);
                text = (cross > 0 ? "Turn left" : cross < 0 ? "Turn right" : "Continue") + " onto " + road(legs, i);
            }
            out.writeUTF(text);
            out.writeUTF(i == 0 ? "0.0" : km(length(legs[i - 1])));
            out.writeByte(1 | 2);
            out.writeUTF(leg[0] + "," + leg[1]);
            out.writeUTF(length(leg) < 2000 ? "" : (length(leg) >= 4000 ? "Services on " : "Rest area on ") + road(legs, i));
            if (last) {
                out.writeUTF("Arrive at your destination");
                out.writeUTF(km(length(leg)));
                out.writeByte(1 | 4);
                out.writeUTF(leg[2] + "," + leg[3]);
                out.writeUTF("");
            }
        }
        return body.toByteArray();
    }

    private static final String[] KINDS = {"", "Accident", "Road closed", "Incident", "Roadworks", "Heavy traffic", "Slow traffic"};

    /**
     * The incidents along a trip: one on each leg of 1 km or more, on its middle third; its type
     * (TrafficEvent's icon types) by the leg's length: 4 km and more heavy traffic (5), 2 km slow
     * traffic (6), less roadworks (4). Each is {id, type, start (metres along the route), length,
     * minX, minY, maxX, maxY, delay (minutes), leg}.
     */
    private static java.util.List<int[]> incidents(int[] trip) {
        int[][] legs = legs(trip[0], trip[1], trip[2], trip[3], trip[4] == 1);
        java.util.List<int[]> list = new java.util.ArrayList<>();
        int start = 0;
        for (int i = 0; i < legs.length; i++) {
            int[] leg = legs[i];
            int length = length(leg);
            if (length >= 1000) {
                int type = length >= 4000 ? 5 : length >= 2000 ? 6 : 4;
                int ax = leg[0] + (leg[2] - leg[0]) / 3, ay = leg[1] + (leg[3] - leg[1]) / 3;
                int bx = leg[0] + 2 * (leg[2] - leg[0]) / 3, by = leg[1] + 2 * (leg[3] - leg[1]) / 3;
                int delay = 1 + length / 3 * (type == 5 ? 4 : type == 6 ? 2 : 1) / 1000;
                list.add(new int[] {list.size() + 1, type, start + length / 3, length / 3,
                        Math.min(ax, bx), Math.min(ay, by), Math.max(ax, bx), Math.max(ay, by), delay, i});
            }
            start += length;
        }
        return list;
    }

    private static int[] incident(int[] trip, int id) {
        for (int[] incident : incidents(trip)) {
            if (incident[0] == id) {
                return incident;
            }
        }
        return null;
    }

    private static String describe(int[] trip, int[] incident) {
        return KINDS[incident[1]] + " on " + road(legs(trip[0], trip[1], trip[2], trip[3], trip[4] == 1), incident[9]);
    }

    /**
     * Reply 33, the incidents on the trip (TrafficInfoItem.parseResponse): int refresh seconds,
     * short route id, int minutes of delay in all, int 0, byte n, then n times (byte slot,
     * TrafficEntry: byte id, byte flags, byte type, UTF text, int start, int length, int minX,
     * int minY, int maxX, int maxY).
     */
    private static byte[] trafficList(int[] trip) throws IOException {
        java.util.List<int[]> incidents = incidents(trip);
        int minutes = 0;
        for (int[] incident : incidents) {
            minutes += incident[8];
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        out.writeInt(300);
        out.writeShort(trip[5]);
        out.writeInt(minutes);
        out.writeInt(0);
        out.writeByte(incidents.size());
        for (int slot = 0; slot < incidents.size(); slot++) {
            int[] incident = incidents.get(slot);
            out.writeByte(slot);
            out.writeByte(incident[0]);
            out.writeByte(0);
            out.writeByte(incident[1]);
            out.writeUTF(describe(trip, incident));
            for (int k = 2; k < 8; k++) {
                out.writeInt(incident[k]);
            }
        }
        return body.toByteArray();
    }

    /**
     * A TrafficRequest (kind 4, a place): reply 9, the details of the incident of the user's trip
     * nearest to the place: int route id, byte incident id, short type, then TrafficDetails: UTF
     * text, short minutes of delay. Nothing without a trip or incidents.
     */
    private static void trafficDetails(String number, int x, int y, DataOutputStream out) throws IOException {
        int[] trip = trips.get(number);
        int[] nearest = null;
        long best = Long.MAX_VALUE;
        for (int[] incident : trip == null ? new java.util.ArrayList<int[]>() : incidents(trip)) {
            long dx = (incident[4] + incident[6]) / 2 - x, dy = (incident[5] + incident[7]) / 2 - y;
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                nearest = incident;
            }
        }
        if (nearest == null) {
            return;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream details = new DataOutputStream(body);
        details.writeInt(trip[5]);
        details.writeByte(nearest[0]);
        details.writeShort(nearest[1]);
        details.writeUTF(nearest[8] + " min delay over " + km(nearest[3]) + ", " + km(nearest[2])
                + " into your route (" + describe(trip, nearest) + ").");
        details.writeShort(nearest[8]);
        reply(out, 9, body.toByteArray());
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
    /**
     * Voice packages (the client's SoundLoader and SoundFetcher), from the folder
     * stubs/server/packages under the folder the server starts in: each subfolder is a package,
     * with package.txt ("key=value" lines: name, desc, rate, currency) and its prompts 0.wav,
     * 1.wav, ... GET /packages: the catalogue, "pk.<n>.pkg=<folder>" and "pk.<n>.<key>=<value>"
     * for the folders in name order. GET /packages/<pkg>?rate=<rate>: int16 n, then n times
     * (int32 length, the prompt file). 404 for an unknown package, 409 for a rate other than the
     * listed one, 402 (unpaid) for a package whose rate is not 0: the stand-in bills nobody.
     */
    private static void packages(HttpExchange exchange) throws IOException {
        java.io.File[] folders = new java.io.File("stubs/server/packages").listFiles(java.io.File::isDirectory);
        if (folders == null) {
            folders = new java.io.File[0];
        }
        java.util.Arrays.sort(folders);
        String path = exchange.getRequestURI().getPath();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        int status = path.equals("/packages") ? 200 : 404;
        for (int n = 0; n < folders.length; n++) {
            java.util.Properties info = new java.util.Properties();
            try (java.io.Reader in = new java.io.FileReader(new java.io.File(folders[n], "package.txt"))) {
                info.load(in);
            }
            String rate = info.getProperty("rate", "0");
            if (path.equals("/packages")) {
                StringBuilder list = new StringBuilder("pk." + n + ".pkg=" + folders[n].getName() + "\n");
                for (String key : new java.util.TreeSet<>(info.stringPropertyNames())) {
                    list.append("pk." + n + "." + key + "=" + info.getProperty(key) + "\n");
                }
                reply.write(list.toString().getBytes("UTF-8"));
            } else if (path.equals("/packages/" + folders[n].getName())) {
                if (!("rate=" + rate).equals(exchange.getRequestURI().getQuery())) {
                    status = 409;
                } else if (new java.math.BigDecimal(rate).signum() != 0) {
                    status = 402;
                } else {
                    status = 200;
                    DataOutputStream out = new DataOutputStream(reply);
                    int count = 0;
                    while (new java.io.File(folders[n], count + ".wav").isFile()) {
                        count++;
                    }
                    out.writeShort(count);
                    for (int i = 0; i < count; i++) {
                        byte[] prompt = java.nio.file.Files.readAllBytes(new java.io.File(folders[n], i + ".wav").toPath());
                        out.writeInt(prompt.length);
                        out.write(prompt);
                    }
                }
            }
        }
        exchange.sendResponseHeaders(status, status == 200 ? reply.size() : -1);
        exchange.getResponseBody().write(reply.toByteArray());
        exchange.close();
    }
}
