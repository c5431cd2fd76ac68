package unnamed;

public class ScreenArea {
}
