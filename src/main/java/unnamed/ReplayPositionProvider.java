package unnamed;

public class ReplayPositionProvider {
}
