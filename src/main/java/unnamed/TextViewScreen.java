/*
 * Shows the title and body of the parent app's record as wrapped text, and finishes the app on any
 * command.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextViewScreen extends ScreenBase {

    private String   text;
    private DataApp app;
    private Command  closeCommand;

    public TextViewScreen(int id, Handler parent) {
        super(id, null);
        this.app = (DataApp) parent;
    }

    public final void initLayout() {
        super.initLayout();
        this.text = "";
        this.closeCommand = new Command(StringTable.getString(561), 9);
        this.addCommand(this.closeCommand);
        this.addSoftCommand(6);
    }

    /**
     * Text and title are copied from the record each time the screen is entered, so a changed
     * record shows on the next visit.
     */
    protected final void onEnter() {
        super.onEnter();
        this.refresh();
        this.text = this.app.record.body;
        this.setTitle(this.app.record.title, -1);
    }

    public final void onCommand(Command command) {
        // Every command ends in finish, whichever it is; there is no fallback to the base class
        // here.
        this.app.finish();
    }

    protected final void paint(Graphics graphics) {
        BitmapFont font = AppConstants.bodyFont;
        new Layout();
        int y = ScreenBase.margin;
        if (super.beginPaint(graphics)) {
            int width = this.availableWidth() - (ScreenBase.margin << 1) - 2;
            graphics.setColor(this.foregroundColor);
            // The same as the menu screen's layout, but with no line limit (0x7fffffff).
            y = super.drawLayout(UiUtils.layoutText(this.text, font, 0x7fffffff, width), font, ScreenBase.margin, y, font.lineHeight);
        }

        // The footer follows the same rule as on the menu screen: one line height below the last
        // line drawn.
        super.paintFooter(graphics, y + font.lineHeight);
    }
}
