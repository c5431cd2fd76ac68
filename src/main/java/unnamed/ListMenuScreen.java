package unnamed;

public class ListMenuScreen {
}
