package unnamed;

public class LocaleTable {
}
