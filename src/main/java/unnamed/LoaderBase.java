package unnamed;

public class LoaderBase {
}
