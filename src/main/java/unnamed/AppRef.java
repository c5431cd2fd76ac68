package unnamed;

public class AppRef extends ScreenBase2 {

    public AppRef(int index, Game owner) {
        super(index, owner);
    }
}
