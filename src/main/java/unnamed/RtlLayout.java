package unnamed;

public class RtlLayout {
}
