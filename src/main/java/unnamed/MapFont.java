package unnamed;

public class MapFont {
}
