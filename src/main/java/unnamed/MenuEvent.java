package unnamed;

public class MenuEvent {
}
