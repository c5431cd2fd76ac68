package unnamed;

public class SearchFeatures {
}
