package unnamed;

public class MapScreen extends ScreenBase2 {

    public MapScreen(int index, Game owner) {
        super(index, owner);
    }
}
