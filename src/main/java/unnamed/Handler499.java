package unnamed;

public class Handler499 extends ScreenBase2 {

    public Handler499(int index, Game owner) {
        super(index, owner);
    }
}
