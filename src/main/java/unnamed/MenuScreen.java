/*
 * Shows a fixed text message with two commands: one reopens the settings screen, and the other
 * shows a different screen through the parent's owner.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen extends ScreenBase {

    private AppRef app;
    private Command[]     commands;
    private String        message;

    public MenuScreen(int id, Handler parent) {
        super(id, StringTable.getString(208));
        this.app = (AppRef) parent;
    }

    public final void initLayout() {
        super.initLayout();
        // onCommand reads commands by index 0 and 1, so the order of creation here fixes which
        // label leads where.
        this.commands = new Command[2];
        this.commands[0] = new Command(StringTable.getString(482));
        this.addCommand(this.commands[0]);
        this.commands[1] = new Command(StringTable.getString(483));
        this.addCommand(this.commands[1]);
        this.addSoftCommand(6);
        this.message = StringTable.getString(353);
    }

    protected final void onCommand(Command command) {
        int index = -1;

        // Commands are matched by identity. Anything else, soft commands included, leaves index at
        // -1 and goes to the base handler.
        for (int i = 0; i < 2; ++i) {
            if (command == this.commands[i]) {
                index = i;
                break;
            }
        }

        switch (index) {
            case 0: {
                // The static reopen flag is set before open runs on screen 213.
                SettingsScreen.reopen = true;
                ((SettingsScreen) this.app.owner.getScreen(213)).open();
                break;
            }
            case 1: {
                this.app.owner.showScreen(219);
                break;
            }
            default:
                super.onCommand(command);
                break;
        }
    }

    protected final void paint(Graphics graphics) {
        new Layout();
        BitmapFont font = AppConstants.bodyFont;
        int y = ScreenBase.margin;
        if (super.beginPaint(graphics)) {
            // The text width: the content width less a margin on each side and 2 pixels. With
            // margin 4 and 100 available, it is 100 - 8 - 2 = 90.
            int width = this.availableWidth() - (ScreenBase.margin << 1) - 2;
            graphics.setColor(this.foregroundColor);
            // Text is laid out in up to 300 lines, and y gets the position after the last drawn line.
            y = this.drawLayout(UiUtils.layoutText(this.message, font, 300, width), font, ScreenBase.margin, y, font.lineHeight);
        }

        // The footer goes one line height below the last text line; when beginPaint returns false,
        // y stays at the margin.
        super.paintFooter(graphics, y + font.lineHeight);
    }
}
