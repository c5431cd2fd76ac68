package unnamed;

public class FormButton {
}
