package unnamed;

public class Handler700 extends ScreenBase2 {

    public Handler700(int index, Game owner) {
        super(index, owner);
    }
}
