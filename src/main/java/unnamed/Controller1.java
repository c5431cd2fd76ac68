package unnamed;

/**
 * Session 1 (built by HandlerRegistry.getSession without a handler): the product, its version
 * from the JAD and the notice when there is one (BaseMidlet), with Back.
 */
public class Controller1 extends FormBase {

    public Controller1(int id) {
        super(id, StringTable.getString(377), 0);
        this.autoSelect = false;
    }

    public void initLayout() {
        super.initLayout();
        super.resetLayout();
        BaseMidlet midlet = manager.midlet;
        // Any of these may be null, and a null text gets no row. Row ids keep their slots: 0 for
        // the product, 1 for the version, 2 for the notice.
        String[] texts = {midlet.getProductName(), midlet.getVersion(), midlet.getNotice()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                FormItem row = new FormItem(this, i);
                row.setText(texts[i]);
                addItem(row);
            }
        }
        addSoftCommand(6);
    }
}
