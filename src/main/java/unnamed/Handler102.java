package unnamed;

public class Handler102 extends ScreenBase2 {

    public Handler102(int index, Game owner) {
        super(index, owner);
    }
}
