package unnamed;

/**
 * Session 216: the language list, one row per supported locale (Config.supportedLocales);
 * choosing a row switches to that language (LanguageScreen).
 */
public class Controller216 extends FormBase {

    private LanguageScreen language;

    public Controller216(int id, Handler handler) {
        super(id, StringTable.getString(204), 2);
        this.language = (LanguageScreen) handler;
    }

    public void initLayout() {
        super.initLayout();
        super.resetLayout();
        for (int i = 0; i < Config.supportedLocales.length; i++) {
            // The row id is the index into supportedLocales, which onItemAction uses to get the
            // locale back.
            FormItem item = new FormItem(this, i);
            item.setText(LocaleResolver.resolve(Config.supportedLocales[i]));
            addItem(item);
        }
        addSoftCommand(6);
    }

    protected void onItemAction(FormElement item) {
        // This assumes supportedLocales has not changed since initLayout built the rows.
        this.language.selectLanguage(Config.supportedLocales[item.id]);
    }
}
