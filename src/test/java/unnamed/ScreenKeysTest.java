package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;

/** Forms and screens driven by key presses as the canvas hands them over. */
public class ScreenKeysTest {

    /**
     * Key codes as the canvas delivers them; press maps them to game actions.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /** A font 6 pixels a char and 10 high that draws nothing (no display in the tests). */
    static class TestFont extends Font {
        TestFont() {
            this.lineHeight = 10;
        }

        public int measureRange(char[] s, int start, int length) {
            // Every char is 6 pixels wide, so a width of 60 holds 10 chars.
            return 6 * length;
        }

        public void drawRange(char[] s, Graphics g, int start, int count, int x, int y, int anchor) {
        }
    }

    /** The host; showScreen(id) is recorded instead of building the session. */
    static class Host extends NavigationHost {
        Vector shown = new Vector();

        public void showScreen(int id) {
            shown.addElement(new Integer(id));
        }
    }

    static class TestForm extends FormBase {
        FormItem first, inactive;
        NumericField name, phone;
        Command save, off;
        Vector actions = new Vector();
        Vector commands = new Vector();

        TestForm(int id) {
            super(id, "Test", 2);
        }

        public void initLayout() {
            super.initLayout();
            super.resetLayout();
            first = new FormItem(this, 0);
            first.setText("First");
            inactive = new FormItem(this, 1);
            inactive.setText("Unavailable");
            // This row takes the focus but fire gives no action, as the test checks.
            inactive.setFlag(10, true);
            name = new NumericField(this, 2, -1);
            phone = new NumericField(this, 3, -1);
            // The phone field of the test below, holding at most 4 chars.
            phone.inputType = 12;
            phone.maxLength = 4;
            addItem(first);
            addItem(inactive);
            addItem(name);
            addItem(phone);
            save = new Command("Save");
            off = new Command("Off");
            // A disabled command stays in the menu but can't be chosen.
            off.enabled = false;
            addCommand(save);
            addCommand(off);
            addSoftCommand(6);
        }

        protected void onItemAction(FormElement item) {
            actions.addElement(item);
        }

        protected void onCommand(Command command) {
            commands.addElement(command);
        }
    }

    Host host;

    @Before
    public void setUp() {
        Font font = new TestFont();
        AppConstants.defaultFont = font;
        AppConstants.defaultLabelFont = font;
        AppConstants.titleFont = font;
        ScreenMetrics.width = 176;
        ScreenMetrics.height = 208;
        host = new Host();
        FormBase.manager = host;
        ScreenBase.manager = host;
    }

    static void press(Object screen, int keyCode) {
        // These are the game actions of the MIDP Canvas: UP 1, DOWN 6, LEFT 2, RIGHT 5, FIRE 8;
        // soft keys and chars get 0.
        int action = keyCode == UP ? 1 : keyCode == DOWN ? 6 : keyCode == LEFT ? 2 : keyCode == RIGHT ? 5
                : keyCode == FIRE ? 8 : 0;
        if (screen instanceof FormBase) {
            ((FormBase) screen).keyPressed(keyCode, action);
        } else {
            ((ScreenBase) screen).keyPressed(keyCode, action);
        }
    }

    static void type(Object screen, String keys) {
        for (int i = 0; i < keys.length(); i++) {
            // Each char goes in as its own key code, so "44" presses the 4 key twice.
            press(screen, keys.charAt(i));
        }
    }

    @Test
    public void formFocusFireMenuTextEntryAndBack() {
        TestForm below = new TestForm(1);
        TestForm form = new TestForm(2);
        below.reset();
        form.reset();
        host.show(below);
        host.show(form);
        assertSame(form, host.stack.currentScreen);
        assertSame(form.first, form.getSelectedItem());

        press(form, FIRE);
        assertEquals(1, form.actions.size());
        assertSame(form.first, form.actions.elementAt(0));

        // An inactive row takes the focus but fire does nothing.
        press(form, DOWN);
        assertSame(form.inactive, form.getSelectedItem());
        press(form, FIRE);
        assertEquals(1, form.actions.size());

        // The menu: a command that is off can't be chosen; the chosen one goes to onCommand.
        press(form, SOFT_LEFT);
        assertTrue(form.isMenuOpen());
        press(form, DOWN);
        press(form, FIRE);
        assertTrue(form.isMenuOpen());
        assertEquals(0, form.commands.size());
        press(form, UP);
        press(form, FIRE);
        assertFalse(form.isMenuOpen());
        assertEquals(1, form.commands.size());
        assertSame(form.save, form.commands.elementAt(0));

        // Text entry by multi-tap; the field keeps its text until fire commits.
        press(form, DOWN);
        assertSame(form.name, form.getSelectedItem());
        // Multi-tap: 44 is h, 33 e, 555 l; RIGHT ends the letter so the next 555 starts a second
        // l, then 666 is o.
        type(form, "4433555");
        press(form, RIGHT);
        type(form, "555666");
        assertEquals("hello", form.keyboard.getText());
        // The field itself stays empty while the keyboard edits.
        assertNull(form.name.text);
        press(form, FIRE);
        assertEquals("hello", form.name.text);
        assertEquals(1, form.actions.size());

        // A phone field: '*' twice gives '+', letters are refused, maxLength 4 holds, the right
        // soft key deletes, the left soft key commits.
        press(form, DOWN);
        // "**" gives '+', 'x' is refused, then 1, 2 and 3 fill the 4 chars, and the 4 is dropped.
        type(form, "**x1234");
        assertEquals("+123", form.keyboard.getText());
        press(form, SOFT_RIGHT);
        press(form, SOFT_LEFT);
        // The right soft key deleted the 3 before the left one committed.
        assertEquals("+12", form.phone.text);

        // Back pops the screen stack.
        press(form, SOFT_RIGHT);
        // Outside of editing, the right soft key means back.
        assertSame(below, host.stack.currentScreen);
        assertEquals(1, host.stack.screens.size());
    }

    @Test
    public void screenCommandsFromTheMenuAndBack() {
        TestForm below = new TestForm(1);
        below.reset();
        MenuScreen prompt = new MenuScreen(218, new AppRef(218, host));
        prompt.reset();
        host.show(below);
        host.show(prompt);

        // Fire opens the menu: the prompt's two commands, then back.
        press(prompt, FIRE);
        assertTrue(prompt.isMenuOpen());
        press(prompt, DOWN);
        press(prompt, FIRE);
        assertEquals(1, host.shown.size());
        // The second command shows session 219 through the host.
        assertEquals(new Integer(219), host.shown.elementAt(0));

        press(prompt, SOFT_LEFT);
        press(prompt, UP);
        press(prompt, SOFT_LEFT);
        assertSame(below, host.stack.currentScreen);
    }

    @Test
    public void popToBelowAModalKeepsTheTarget() {
        ScreenStack stack = new ScreenStack();
        TestForm a = new TestForm(1), b = new TestForm(2), c = new TestForm(3), modal = new TestForm(4);
        stack.show(a);
        stack.show(b);
        stack.show(c);
        stack.setActive(modal);

        // Popping to id 1 removes b and c but keeps the modal above a.
        assertTrue(stack.popTo(1, false));
        assertEquals(2, stack.screens.size());
        assertSame(a, stack.screens.elementAt(0));
        assertSame(modal, stack.screens.elementAt(1));

        // Dismissing the modal makes the screen beneath the current one again.
        assertTrue(stack.setActive(null));
        assertSame(a, stack.currentScreen);
        // currentId gives the id of a, the form built with 1.
        assertEquals(1, stack.currentId());
    }

    /** Ids that share a handler get one handler; session 3 builds early; a name registers once. */
    @Test
    public void registryBuildsSharedHandlersSessionsAndNamesOnce() {
        HandlerRegistry registry = host.registry;
        Handler place = registry.createHandler(301);
        // Asked twice, 301 gives the same handler, and 300 shares it.
        assertSame(place, registry.createHandler(301));
        assertSame(place, registry.createHandler(300));

        // Before the primary handler is built, session 3 is built like the others.
        assertNotNull(registry.getSession(3, null));

        TestForm home = new TestForm(1);
        assertTrue(registry.registerNamedSession("home", home));
        // The second name differs only in case and is still refused.
        assertFalse(registry.registerNamedSession("Home", new TestForm(2)));
        assertSame(home, registry.namedSessions.get("home"));
    }

    /** Records what is drawn: the topmost line or rectangle and the last filled x. */
    static class Recorder extends Graphics {
        /**
         * top starts at the largest int so the first drawn y wins; fillX of -1 means nothing was
         * filled.
         */
        int clipX, clipY, clipWidth, clipHeight, top = Integer.MAX_VALUE, fillX = -1;

        public void drawLine(int x1, int y1, int x2, int y2) {
            top = Math.min(top, Math.min(y1, y2));
        }

        public void drawRect(int x, int y, int width, int height) {
            top = Math.min(top, y);
        }

        public void fillRect(int x, int y, int width, int height) {
            fillX = x;
        }

        public int getClipX() { return clipX; }
        public int getClipY() { return clipY; }
        public int getClipWidth() { return clipWidth; }
        public int getClipHeight() { return clipHeight; }
    }

    @Test
    public void framesAndTheSliderDrawWhereAsked() {
        Recorder g = new Recorder();
        // A frame at y 20 draws nothing above 20.
        UiUtils.drawFrameColored(g, 10, 20, 60, 40, 3, 0, 0xff000000, 0xff000000);
        assertEquals(20, g.top);

        // The timer's repaint of the bar strip, as wide as the slider, draws the thumb kept
        // inside the bar.
        SliderBar slider = new SliderBar(null);
        slider.setupWithSize(null, 10, 50, 100, 0);
        slider.running = true;
        g.clipX = 10;
        g.clipY = 53;
        g.clipWidth = 100;
        g.clipHeight = 5;
        assertTrue(slider.paint(g, false));
        // The thumb's fill starts at 14, inside the slider that begins at x 10.
        assertEquals(14, g.fillX);
    }

    @Test
    public void textWrapsToWidthWithinMaxLines() {
        Font font = new TestFont();
        Layout layout = new Layout();
        layout.setText("Drive to the city centre");
        // "Drive to" is 48 pixels and fits in 60; adding " the" would bring it to 72.
        assertEquals(3, UiUtils.measureLayout(layout, font, 5, 60));
        assertEquals("Drive to\nthe city\ncentre", new String(layout.build(true)));
        // With at most 2 lines, "centre" is dropped.
        assertEquals(2, UiUtils.measureLayout(layout, font, 2, 60));
        assertEquals("Drive to\nthe city", new String(layout.build(true)));

        // Split chars stay at the line end, a word too long is cut, '\n' always breaks.
        layout.setText("Haifa,Israel");
        // 48 fits 8 chars, so the line breaks after the comma; "Haifa," is 36.
        UiUtils.measureLayout(layout, font, 5, 48);
        assertEquals("Haifa,\nIsrael", new String(layout.build(true)));
        layout.setText("Abcdefghijkl");
        // 30 holds 5 chars, so the single word is cut every 5.
        UiUtils.measureLayout(layout, font, 5, 30);
        assertEquals("Abcde\nfghij\nkl", new String(layout.build(true)));
        layout.setText("One\nTwo");
        // The width holds both words, yet the '\n' still breaks the line.
        UiUtils.measureLayout(layout, font, 5, 600);
        assertEquals("One\nTwo", new String(layout.build(true)));

        // The screens pass the line count before the width (TextViewScreen: no line limit).
        assertEquals(3, UiUtils.layoutText("Drive to the city centre", font, 0x7fffffff, 60).lineCount);
    }
}
