package unnamed;

public class Constant {
}
