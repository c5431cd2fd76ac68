package unnamed;

/**
 * A contact: name, e-mail, phone, its id (0 or less until the Updater has created it) and where
 * it came from. A new contact has empty texts and a source of kind 0.
 */
public class ContactRecord {
    public String name = "";
    public String email = "";
    public String phone = "";
    /**
     * The id is zero by default, so a new record counts as not created yet.
     */
    public long id;
    public Source source = new Source();

    /**
     * Where a contact came from; kind 13 is a NamedSource, 15 a NumberSource.
     */
    public static class Source {
        public int kind;
    }
}
