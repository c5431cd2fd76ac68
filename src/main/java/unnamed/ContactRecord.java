package unnamed;

/**
 * A contact: name, e-mail, phone, its stored id (0 or less when new) and where it came from.
 */
public class ContactRecord {
    public String name;
    public String email;
    public String phone;
    public long id;
    public Source source;

    /**
     * Where a contact came from; kind 13 is a NamedSource, 15 a NumberSource.
     */
    public static class Source {
        public int kind;
    }
}
