package unnamed;

public class Handler500 extends ScreenBase2 {

    public Handler500(int index, Game owner) {
        super(index, owner);
    }
}
