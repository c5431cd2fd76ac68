package unnamed;

/**
 * A push button row of a form.
 */
public class FormButton extends FormItem {
    public FormButton(FormBase form, int id) {
        // All of a button's state, layout and painting come from FormItem.
        super(form, id);
    }
}
