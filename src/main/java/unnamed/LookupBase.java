package unnamed;

public class LookupBase {
}
