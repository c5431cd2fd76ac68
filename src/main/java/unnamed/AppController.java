package unnamed;

public class AppController extends ScreenBase2 {

    public AppController(int index, Game owner) {
        super(index, owner);
    }
}
