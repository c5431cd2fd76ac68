package unnamed;

public class Handler702 extends ScreenBase2 {

    public Handler702(int index, Game owner) {
        super(index, owner);
    }
}
