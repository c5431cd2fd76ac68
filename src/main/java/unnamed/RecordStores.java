package unnamed;

public class RecordStores {
}
