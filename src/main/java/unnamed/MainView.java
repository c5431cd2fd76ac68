package unnamed;

public interface MainView {
}
