package unnamed;

public class DataApp extends ScreenBase2 {

    public DataApp(int index, Game owner) {
        super(index, owner);
    }
}
