package unnamed;

/**
 * State of the route matcher that SearchNode works on.
 */
public final class RouteSearch {

    /**
     * Holds only static state and is never instantiated.
     */
    private RouteSearch() {
    }

    /** Free nodes in slots 1..poolTop. */
    public static SearchNode[] nodePool;
    /**
     * Slot 0 of nodePool is unused; poolTop is the last free slot, and 0 means no free node.
     */
    public static int poolTop;

    /** Nodes still to expand in slots 0..queueTop (filled from 1). */
    public static SearchNode[] queue;
    /**
     * The index of the last filled queue slot.
     */
    public static int queueTop;

    /** Map data the nodes load their segments and paths from. */
    public static ConfigAccess mapReader;

    /** Current position {x, y} in map units. */
    public static int[] position = new int[2];
    /** Current heading in degrees; -1 when unknown. */
    public static int heading = -1;

    /** Bonus added to the score of a node on a roundabout. */
    public static int roundaboutBonus;
    /** Distance before a turn within which a node gets the turn bonus. */
    public static int turnDistance;

    /**
     * Distance at which the distance score falls to 0. SearchNode passes squared distances within
     * the 70-unit match radius, so this is that radius squared.
     */
    public static final int MAX_SCORING_TURN_DISTANCE = 70 * 70;
}
