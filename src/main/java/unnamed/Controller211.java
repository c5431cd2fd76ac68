package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Session 211: the alert about the stop chosen on the route instructions (session 206, whose
 * handler DataApp holds it as currentInstruction): its text, with OK back to the list.
 */
public class Controller211 extends ScreenBase {

    private final DataApp route;

    public Controller211(int id, Handler handler) {
        super(id, null);
        // The handler must be a DataApp, or this cast throws.
        this.route = (DataApp) handler;
    }

    public void initLayout() {
        super.initLayout();
        addSoftCommand(9);
    }

    protected void onEnter() {
        setTitle(route.title, -1);
    }

    /** OK: back to the list. */
    protected void onCommand(Command command) {
        onBack();
    }

    protected void paint(Graphics g) {
        BitmapFont font = AppConstants.bodyFont;
        int y = ScreenBase.margin;
        if (beginPaint(g)) {
            g.setColor(foregroundColor);
            // The text width is the available width less a margin on each side and 2 more. For
            // example, 176 with a margin of 4 gives 166.
            y = drawLayout(UiUtils.layoutText(route.currentInstruction.text, font, 0x7fffffff,
                    availableWidth() - (ScreenBase.margin << 1) - 2), font, ScreenBase.margin, y, font.lineHeight);
        }
        // The footer sits one line below the text, or below the top margin when beginPaint returns
        // false.
        paintFooter(g, y + font.lineHeight);
    }
}
