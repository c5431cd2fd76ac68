package unnamed;

public class InputOverlay {
}
