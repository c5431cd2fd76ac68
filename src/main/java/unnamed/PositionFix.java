package unnamed;

public class PositionFix {
}
