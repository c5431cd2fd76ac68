package unnamed;

public class DialogListener {
}
