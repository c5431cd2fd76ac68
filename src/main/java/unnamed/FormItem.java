package unnamed;

public class FormItem {
}
