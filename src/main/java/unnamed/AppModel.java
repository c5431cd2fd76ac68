package unnamed;

public class AppModel extends ScreenBase2 {

    public AppModel(int index, Game owner) {
        super(index, owner);
    }
}
