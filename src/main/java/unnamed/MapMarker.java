package unnamed;

public class MapMarker {
}
