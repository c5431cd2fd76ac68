package unnamed;

public class FormBase {
}
