package unnamed;

public class MapPainter {
}
