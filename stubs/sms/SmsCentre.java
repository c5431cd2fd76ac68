/*
 * Stand-in for the phone network's SMS service (WMA, JSR 120) in MicroEmulator, whose own
 * microemu-jsr-120 connection opens nothing (Connector.open gives null). It serves "sms:" URLs:
 * Connector.open("sms://<number>") gives a client MessageConnection that makes text messages and
 * sends them; a sent message must have an address "sms://[+]digits[:port]" and is kept, with the
 * time it was sent, in SmsCentre.sent (what the phone sent, in order).
 * Wiring: MicroEmulator's option "--impl SmsCentre" with this class compiled on the classpath, or a
 * test's own call of registerImplementation.
 */
import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

public class SmsCentre implements ImplementationInitialization {
    /** The messages sent, oldest first (TextMessage). */
    public static final Vector sent = new Vector();

    public void registerImplementation(Map parameters) {
        ImplFactory.registerGCF("sms", new ConnectorAdapter() {
            public Connection open(String name, int mode, boolean timeouts) {
                return new ClientConnection(name);
            }
        });
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }

    /** A connection opened on "sms://<number>": new messages are addressed to that number. */
    static class ClientConnection implements MessageConnection {
        private final String url;
        private boolean closed;

        ClientConnection(String url) {
            this.url = url;
        }

        public Message newMessage(String type) {
            return newMessage(type, url);
        }

        public Message newMessage(String type, String address) {
            // Only TEXT_MESSAGE is accepted here, unlike WMA, where BINARY_MESSAGE is also a valid
            // type and gets a message back.
            if (!TEXT_MESSAGE.equals(type)) {
                throw new IllegalArgumentException("only text messages: " + type);
            }
            return new Text(address, null, null);
        }

        /** GSM 7-bit: 160 characters in one message, 153 in each part of a longer one. */
        public int numberOfSegments(Message message) {
            String text = ((TextMessage) message).getPayloadText();
            int length = text == null ? 0 : text.length();
            return length <= 160 ? 1 : (length + 152) / 153;
        }

        public void send(Message message) throws IOException {
            if (closed) {
                throw new IOException("connection closed");
            }
            String address = message.getAddress();
            if (address == null || !address.matches("sms://\\+?[0-9]+(:[0-9]+)?")) {
                throw new IllegalArgumentException("bad address: " + address);
            }
            sent.addElement(new Text(address, ((TextMessage) message).getPayloadText(), new Date()));
        }

        public Message receive() throws IOException {
            throw new IOException("not a server connection: " + url);
        }

        public void setMessageListener(MessageListener listener) throws IOException {
            throw new IOException("not a server connection: " + url);
        }

        public void close() {
            closed = true;
        }
    }

    static class Text implements TextMessage {
        private String address;
        private String payload;
        private final Date time;

        Text(String address, String payload, Date time) {
            this.address = address;
            this.payload = payload;
            this.time = time;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return time;
        }

        public String getPayloadText() {
            return payload;
        }

        public void setPayloadText(String payload) {
            this.payload = payload;
        }
    }
}
