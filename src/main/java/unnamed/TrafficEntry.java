package unnamed;

public class TrafficEntry {
}
