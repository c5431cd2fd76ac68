package unnamed;

/**
 * The pick-list of stored values for one field of the dialling-code form.
 */
public class ListMenuScreen {
    public MenuScreen2 owner;

    /** Id of the form item the list writes back to. */
    public int itemId;

    public ListMenuScreen(MenuScreen2 owner) {
        this.owner = owner;
    }

    public void show(MenuScreen2 owner) {
        this.owner = owner;
    }

    public static void initMenu(ListMenuScreen list, int itemId) {
        list.itemId = itemId;
    }
}
