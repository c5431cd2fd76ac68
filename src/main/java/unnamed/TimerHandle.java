package unnamed;

public class TimerHandle {
}
