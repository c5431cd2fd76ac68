package unnamed;

/**
 * Marker sizes and weights (see RouteLabels). No value is given anywhere in the tree, so they
 * stay 0 until the marker data defines them.
 */
public final class Constant {

    /**
     * The constructor is private because the class only groups static sizes and weights and is
     * never instantiated.
     */
    private Constant() {
    }

    // Tile sizes of the marker kinds
    public static int TILE_SIZE_CAMERA;
    public static int TILE_SIZE_COMPANY_MOTORWAYEXIT;
    public static int TILE_SIZE_COMPANY_MOTORWAYENTRY;
    public static int TILE_SIZE_COMPANY_HOTEL;
    public static int TILE_SIZE_COMPANY_RESTAURANT;
    public static int TILE_SIZE_COMPANY_SHOP;

    // Icon sizes of the marker kinds
    public static int ICON_SIZE_CAMERA;
    public static int ICON_SIZE_COMPANY_MOTORWAYEXIT;
    public static int ICON_SIZE_COMPANY_MOTORWAYENTRY;
    public static int ICON_SIZE_COMPANY_HOTEL;
    public static int ICON_SIZE_COMPANY_RESTAURANT;
    public static int ICON_SIZE_COMPANY_SHOP;

    // Marker weights
    public static int WEIGHT_SHOP;
    /**
     * While every weight is 0, no marker kind weighs more than another.
     */
    public static int WEIGHT_ROAD_SERVICE;
    public static int WEIGHT_HOSPITALITY;
    public static int WEIGHT_UNCERTAIN;
}
