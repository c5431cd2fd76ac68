package unnamed;

public class Comms {
}
