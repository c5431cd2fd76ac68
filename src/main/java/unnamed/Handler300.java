package unnamed;

public class Handler300 extends ScreenBase2 {

    public Handler300(int index, Game owner) {
        super(index, owner);
    }
}
