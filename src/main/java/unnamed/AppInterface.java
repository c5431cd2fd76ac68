package unnamed;

public interface AppInterface {
}
