package unnamed;

public class RecordApp extends ScreenBase2 {

    public RecordApp(int index, Game owner) {
        super(index, owner);
    }
}
