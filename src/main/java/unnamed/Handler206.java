package unnamed;

public class Handler206 extends ScreenBase2 {

    public Handler206(int index, Game owner) {
        super(index, owner);
    }
}
