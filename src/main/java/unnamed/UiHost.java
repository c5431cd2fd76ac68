package unnamed;

public class UiHost {
}
