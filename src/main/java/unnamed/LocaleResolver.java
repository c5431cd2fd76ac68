package unnamed;

public class LocaleResolver {
}
