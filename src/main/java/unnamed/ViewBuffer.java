package unnamed;

public class ViewBuffer {
}
