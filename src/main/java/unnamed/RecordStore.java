package unnamed;

public class RecordStore {
}
