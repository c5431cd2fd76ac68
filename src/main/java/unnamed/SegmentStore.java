package unnamed;

public class SegmentStore {
}
