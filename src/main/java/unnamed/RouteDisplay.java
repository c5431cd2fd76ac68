package unnamed;

public class RouteDisplay extends ScreenBase2 {

    public RouteDisplay(int index, Game owner) {
        super(index, owner);
    }
}
