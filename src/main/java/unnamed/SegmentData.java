package unnamed;

public class SegmentData {
}
