package unnamed;

public class FormElement {
}
