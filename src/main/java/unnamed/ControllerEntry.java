package unnamed;

public class ControllerEntry {
}
