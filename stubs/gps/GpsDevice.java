/*
 * Stand-in for the GPS device: a small TCP server on localhost that replays position fixes from
 * a small text file to the MIDlet, one fix a second, and then keeps repeating the last one (the
 * car has stopped). The MIDlet's GPS engine (Engine, from NavigatorMidlet.createEngine) reads it
 * as the stream connection socket://localhost:18077, the way a serial (Bluetooth) GPS is read.
 *
 * Start: java stubs/gps/GpsDevice.java [port [file]]   (default 18077 and stubs/gps/track.txt)
 *
 * File and stream: one fix a line, "status x y": status 1 a valid fix, 2 no fix; x and y in the
 * map units of the navigation server's routes. Lines starting with # are left out.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class GpsDevice {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18077;
        List<String> fixes = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new FileReader(args.length > 1 ? args[1] : "stubs/gps/track.txt"))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    fixes.add(line.trim());
                }
            }
        }
        ServerSocket server = new ServerSocket(port, 5, InetAddress.getByName("localhost"));
        System.out.println("GPS device stand-in on socket://localhost:" + port + " (" + fixes.size() + " fixes)");
        while (true) {
            Socket client = server.accept();
            new Thread(() -> replay(client, fixes)).start();
        }
    }

    private static void replay(Socket client, List<String> fixes) {
        try (Socket s = client; OutputStream out = s.getOutputStream()) {
            for (int i = 0; ; i = Math.min(i + 1, fixes.size() - 1)) {
                out.write((fixes.get(i) + "\n").getBytes("US-ASCII"));
                out.flush();
                Thread.sleep(1000);
            }
        } catch (IOException | InterruptedException e) {
            // The MIDlet closed the connection.
        }
    }
}
