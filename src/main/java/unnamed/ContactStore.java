package unnamed;

public class ContactStore {
}
