package unnamed;

public class TrafficRequest {
}
