package unnamed;

public class ContactRecord {
}
