package unnamed;

public class FontPage {
}
