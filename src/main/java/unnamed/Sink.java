package unnamed;

/**
 * The network handler a brand MIDlet creates (BaseMidlet.createSink).
 */
public class Sink {
}
