package unnamed;

public class SearchData {
}
