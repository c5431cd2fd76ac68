package unnamed;

public class ValueEntry {
}
