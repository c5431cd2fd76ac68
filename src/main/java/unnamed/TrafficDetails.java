package unnamed;

public class TrafficDetails {
}
