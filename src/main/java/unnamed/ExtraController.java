package unnamed;

public class ExtraController {
}
