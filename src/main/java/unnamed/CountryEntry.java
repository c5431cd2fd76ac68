package unnamed;

public class CountryEntry {
}
