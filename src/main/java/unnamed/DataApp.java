package unnamed;

/**
 * Handler of the server route screens (206 to 212): the route's instructions and the record
 * shown by the text view.
 */
public class DataApp extends ScreenBase2 {

    /** Title of the instructions screen. */
    public String title;
    /** The route as received from the server. */
    public RouteData routeData;
    /** The instruction last chosen on the instructions screen. */
    public Instruction currentInstruction;
    /** The record the text view shows. */
    public TextRecord record;

    public DataApp(int index, Game owner) {
        super(index, owner);
    }

    /**
     * Acts on the chosen instruction item.
     */
    public void handleInstruction(FormElement item) {
    }

    /**
     * Shows the current instruction's place on the map.
     */
    public void postOnMap() {
    }

    /**
     * Ends the text view.
     */
    public void finish() {
    }

    /** A server route: its steps in order. */
    public static class RouteData {
        public RouteStep[] steps;
    }

    /** A titled text. */
    public static class TextRecord {
        public String title;
        public String body;
    }
}
