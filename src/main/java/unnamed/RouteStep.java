package unnamed;

/**
 * One step of a server route: its road and its text instructions.
 */
public class RouteStep {
    /**
     * This step's instructions; the road they apply to is roadName.
     */
    public Instruction[] instructions;
    /** Road name; "NA" when not known. */
    public String roadName;
}
