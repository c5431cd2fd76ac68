package unnamed;

public class Handler610 extends ScreenBase2 {

    public Handler610(int index, Game owner) {
        super(index, owner);
    }
}
