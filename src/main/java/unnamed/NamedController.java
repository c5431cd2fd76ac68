package unnamed;

public class NamedController {
}
