package unnamed;

public interface TickListener {
}
