package unnamed;

public class Controller502 {
}
