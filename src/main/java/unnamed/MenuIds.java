package unnamed;

public class MenuIds {
}
