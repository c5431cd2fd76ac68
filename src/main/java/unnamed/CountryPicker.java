package unnamed;

public class CountryPicker {
}
