package unnamed;

public interface MapView {
}
