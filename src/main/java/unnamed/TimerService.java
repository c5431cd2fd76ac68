package unnamed;

public class TimerService {
}
