package unnamed;

public interface TimerListener {
}
