package unnamed;

/**
 * The country chooser of the dialling-code form (MenuScreen2), shown by the host as a session.
 * It has no handler id of its own.
 */
public class CountryPicker extends FormBase {
    public MenuScreen2 owner;

    public CountryPicker(MenuScreen2 owner, String title) {
        super(-1, title, 2);
        this.owner = owner;
    }

    public void setOwner(MenuScreen2 owner) {
        this.owner = owner;
    }
}
