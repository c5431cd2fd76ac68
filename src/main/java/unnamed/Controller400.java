package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Session 400: the guidance screen shown while a route is driven; its handler is the route
 * request handler (handler 400). Under the street label it shows the map view (the guidance
 * thread's, until the map is hidden) with the card of the next instruction, the arrow towards the
 * route when off it (display kinds 1 and 2), or the message panel (kind 3).
 */
public class Controller400 extends NavigationScreen {

    /** The guidance thread's map view while it is shown; null once the map is hidden. */
    private MapView mapView;

    public Controller400(int id, Handler handler) {
        super(id, handler);
    }

    /** Lays the screen out for the canvas and builds its commands. */
    public void initLayout() {
        int w = ScreenMetrics.width;
        screenWidth = w;
        labelLines = 2;
        streetStartX = margin;
        labelAreaWidth = w - 2 * margin;
        layoutArea = new ScreenArea();
        layoutArea.right = w;
        // The top area holds two label lines of font height plus 4 each, so a 16-pixel font gives
        // a top of 40.
        layoutArea.top = (font.lineHeight + 4) << 1;
        layoutArea.bottom = ScreenMetrics.height - Command.softBarHeight();
        // The map area is at most square: the smaller of the width and the area's height.
        layoutArea.size = Math.min(w, layoutArea.bottom - layoutArea.top);
        // The panel is two thirds of the bottom edge, so a bottom of 300 gives 200.
        panelHeight = layoutArea.bottom * 2 / 3;
        cityX = w / 2;
        cityLabelWidth = labelAreaWidth;
        cityY = layoutArea.bottom - labelFont.lineHeight - margin;
        soundX = w - margin;
        soundY = layoutArea.bottom - margin;
        // These start empty, so the card shows no distance until the first update.
        valueText = new char[0];
        unitText = new char[0];
        layout();
        createButtons();
        refreshButtons();
    }

    /** Shown anew: the map view is shown again; the screen takes the settings over. */
    protected void onEnter() {
        mapView = navigator.guidance.getMapScreen();
        refreshButtons();
    }

    /** The state follows the display kind: 1 and 2 the arrow, 3 the message, else the map. */
    protected void buildContent() {
        byte kind = navState.kind;
        // Any other kind, including 0, falls back to state 0, the map.
        state = (kind == 1 || kind == 2 || kind == 3) ? kind : 0;
    }

    /**
     * The state follows the display kind (buildContent); the card shows the distance to the next
     * instruction, in m or km.
     */
    protected void onUpdate(int flags) {
        buildContent();
        int d = navState.distance;
        // A negative distance gives empty texts. Below 1000 it shows whole metres, otherwise km
        // with one truncated decimal: 1234 gives 1.2 km and 999 gives 999 m.
        String value = (d < 0) ? "" : (d < 1000) ? String.valueOf(d) : (d / 1000) + "." + (d % 1000) / 100;
        valueText = value.toCharArray();
        unitText = ((d < 0) ? "" : (d < 1000) ? "m" : "km").toCharArray();
    }

    protected void paint(Graphics g) {
        beginPaint(g);
        // The labels and the message are taken over on every paint, so that none is missed
        // when the guidance thread's next state comes before the paint.
        updateState(navState.flags | 2 | 0x400);
        int w = screenWidth;
        if (state == 3) {
            drawPanel(g);
        } else if (state == 1 || state == 2) {
            drawBackground(g, state == 1);
            drawCard(g);
        } else {
            if (mapView != null) {
                mapView.setNightMode(!Settings.dayMode);
                // The translation lets the map draw under the label strip, and it is undone before
                // the rest is drawn.
                g.translate(0, layoutArea.top);
                mapView.paint(g, w, layoutArea.bottom - layoutArea.top);
                g.translate(0, -layoutArea.top);
            }
            g.setColor(backgroundColor);
            // The map covers only its own area, so the strip above it is filled here.
            g.fillRect(0, 0, w, layoutArea.top);
            drawStreetLabels(g, foregroundColor);
            drawCard(g);
            drawCityLabels(g);
            drawAlert(g);
            drawDialog(g);
        }
        if (!Settings.soundOn) {
            g.drawImage(soundOffIcon, soundX, soundY, Graphics.RIGHT | Graphics.BOTTOM);
        }
        // Any position status other than 1 shows the GPS-off icon.
        if (settings.position.status != 1) {
            g.drawImage(gpsOffIcon, margin, soundY, Graphics.LEFT | Graphics.BOTTOM);
        }
        paintFooter(g, layoutArea.bottom);
    }

    /** A command; the screen then takes its toggles over (colours, labels). */
    protected void onCommand(Command command) {
        handleButton(command);
        if (command == buttons[4]) {
            // Hide map (the guidance thread's view set to not visible), or show it when hidden.
            mapView = (mapView == null) ? navigator.guidance.getMapScreen() : null;
        }
        // Unless it switched to the other guidance view (actions 9 and 10).
        if (manager.stack.currentScreen == this) {
            refreshButtons();
        }
    }

    /** The digit keys go to the guidance screen's key handling first. */
    public void keyPressed(int keyCode, int gameAction) {
        handleKey(2, keyCode);
        super.keyPressed(keyCode, gameAction);
    }
}
