package unnamed;

public class MapRenderer {
}
