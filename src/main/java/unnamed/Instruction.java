package unnamed;

/**
 * One text instruction of a server route.
 */
public class Instruction {
    /**
     * Plain data holder: the fields are public and start at Java's defaults.
     */
    public String text;
    /** Distance text; "0.0" when none. */
    public String distance;
    public boolean reportable;
    /** Whether the instruction starts a road. */
    public boolean startsRoad;
    /** Map reference; "NA" when none. */
    public String mapData;
    public boolean isStop;
    public String poiName;
}
