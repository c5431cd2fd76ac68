package unnamed;

/**
 * Handler of the server route screens (206 to 212): the route's instructions and the record
 * shown by the text view.
 */
public class DataApp extends Handler {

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
     * Called by the registry when it builds the handler: the instructions are those of the
     * host's route (RouteState.replies, which each route reply refills).
     */
    public void onExit() {
        this.title = StringTable.getString(441);
        // Takes the reply object the host holds at this moment. It must be a RouteData, or the
        // cast throws ClassCastException.
        this.routeData = (RouteData) ((NavigationHost) super.owner).routeState.replies;
        this.record = new TextRecord();
    }

    /**
     * Acts on the chosen instruction item: the text view (212) shows the instruction in full.
     */
    public void handleInstruction(FormElement item) {
        this.record.title = this.title;
        // The body is the row's displayed text, not a field read from the Instruction.
        this.record.body = ((FormItem) item).getText();
        super.owner.showScreen(212, this);
    }

    /**
     * Shows the current instruction's place (its map reference "x,y") on the map, under its name.
     */
    public void postOnMap() {
        String place = this.currentInstruction.mapData;
        // mapData must hold a comma with an integer on each side, e.g. "120,-45" gives x 120 and y
        // -45. Without a comma, indexOf gives -1 and substring throws. Non-digits make parseInt
        // throw NumberFormatException.
        int comma = place.indexOf(',');
        PositionFix location = new PositionFix();
        // Id 0 marks an entered place, the same value DialSettings gives the places it builds.
        location.id = 0;
        location.x = Integer.parseInt(place.substring(0, comma));
        location.y = Integer.parseInt(place.substring(comma + 1));
        ((NavigationHost) super.owner).show(this.currentInstruction.poiName, this.currentInstruction.text, location);
    }

    /**
     * Ends the text view.
     */
    public void finish() {
        super.owner.goBack(1);
    }

    /** A titled text. */
    public static class TextRecord {
        public String title;
        public String body;
    }
}
