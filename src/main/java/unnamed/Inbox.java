package unnamed;

public class Inbox {
}
