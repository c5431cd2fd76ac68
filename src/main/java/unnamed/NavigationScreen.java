/*
 * Abstract navigation screen that lays out and draws a maneuver card, street and city labels, a
 * heading arrow under a header band, a route panel, a speed-alert image and a traffic notice. It
 * also maps menu commands and digit keys to navigator actions. layout computes positions and
 * cached card images from layoutArea, displayWidth and the fonts, so those must be set before it
 * runs. createButtons fills a slot-indexed command array that refreshButtons, handleButton and
 * runAction all address by the same slot numbers. updateState takes changes from the shared
 * DisplayState by testing and clearing its flag bits, re-measures labels and rebuilds the arrow
 * polygon that drawBackground later fills; colors come from applyTheme, which acts only when the
 * day/night choice changes.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A class representing a screen containing all informations about the current navigation.
 */
public abstract class NavigationScreen extends ScreenBase implements TimerListener {
    /**
     * Single event object reused on every update: routeDisplay.findEvent fills it in updateState,
     * its speedLimit feeds getCurrentSpeed and its iconType picks the alert image.
     */
    private TrafficEvent currentEvent;
    /**
     * Chooses what updateState computes after the label work: 1 and 2 rebuild the header text and
     * arrow, 3 re-measures the subtitle only when flag 0x400 is set; refreshButtons sets it to -1
     * before calling buildContent.
     */
    protected byte state;
    /**
     * Taken from navState when flag 0x1000 arrives; while non-null it narrows the street label by
     * twice (6 + its width) and is drawn left of the label text.
     */
    private Image turnIcon;
    protected Image alertImage;
    /**
     * Holds navState.getLabel(), wrapped by refreshLabels to labelLines lines of streetLabelWidth.
     */
    private Layout streetLabels;
    /**
     * Filled in updateState for states 1 to 3 and wrapped to at most 5 lines, then drawn by both
     * drawBackground and drawPanel.
     */
    private Layout sideLabels; // also used in route panel
    /**
     * Only the first wrapped line is drawn, by drawCityLabels.
     */
    private Layout cityLabels;
    /**
     * Width used to center the header text, the arrow and the route panel; it is not set here, so
     * a subclass must assign it before updateState or the draw methods run.
     */
    protected int screenWidth;
    protected Font font;
    protected Font textFont;
    private Font titleFont;
    private Font bodyFont; // for the traffic dialog
    /**
     * Twice (default font line height + 4): a 12 px line height gives 32 px; it bounds the header
     * band and, with panelHeight, places the arrow center.
     */
    private int headerHeight;
    protected int streetStartX;
    /**
     * Full width reserved for the street label; refreshLabels derives streetLabelWidth from it, so
     * it must be set before the first label update, since with the constructor's 0 the width
     * passed to measureLayout is 0 or negative.
     */
    protected int labelAreaWidth;
    protected int streetLabelWidth;
    protected int cityY;
    protected int cityLabelWidth;
    protected int extraGap;
    protected int cityX;
    protected ScreenArea layoutArea;
    protected MapRenderer mapRenderer;
    protected Font labelFont;
    protected int panelHeight;
    protected int soundY;
    protected int soundX;
    /**
     * Its size, plus 2, defines the rectangle repainted after a sound toggle, which extends left
     * and up from soundX, soundY.
     */
    protected Image soundOffIcon = ImageCache.loadImage("/i/general/sound_off.png", true);
    protected RouteState settings;
    protected DisplayState navState;
    /**
     * The initial image sizes the card in layout; updateIcon later swaps in other icons, but the
     * card geometry is not recomputed for them.
     */
    private Image maneuverIcon = ImageCache.loadImage("/i/maneuver/D11.png", true);
    protected Image gpsOffIcon = ImageCache.loadImage("/i/general/gps_off.png", true);
    /**
     * Card size in pixels, computed in layout and stored as short.
     */
    private short cardWidth;
    private short cardHeight;
    /**
     * Centers and anchors inside the card, all derived in layout from cardX, cardY and the card
     * size.
     */
    private int iconX;
    private int iconY;
    private int line1X;
    private int line1Y;
    private int line2X;
    private int line2Y;
    private int centerX;
    /**
     * Changed only in updateState; each change forces refreshLabels so the street label is
     * re-measured.
     */
    private boolean alertVisible = false;
    /**
     * Decremented by timer 1 in onTimer.
     */
    protected int keyCount;

    // rendering arrays
    private int[][] arrowPoints;
    /**
     * Arrow fill and edge colors from applyTheme; drawBackground uses the Active pair when its
     * curOrient argument is true.
     */
    private int arrowFillInactive;
    private int arrowEdgeInactive;
    private int arrowFillActive;
    private int arrowEdgeActive;

    // lists of commands handled by this screen
    protected Command[] buttons;

    // margin around a UI element
    protected static final int margin = 2 * ScreenMetrics.size / 100;
    // padding between elements
    protected static final int padding = 2 * ScreenMetrics.size / 100;
    // reference to the route navigator
    protected RouteRequestHandler navigator;

    // number of text lines reserved for the street label
    protected int labelLines;

    // text used in the card and in the traffic dialog
    protected char[] valueText;
    /**
     * drawCard reads the length of valueText and unitText, so both must be non-null before it is
     * called.
     */
    protected char[] unitText;
    /**
     * Shaped once in layout when extras are enabled and drawn as the first row of the traffic
     * dialog.
     */
    private char[] titleText;

    // inset of the route panel from the screen edges
    private int topInset;

    // background images of the card
    private Image dayCard;
    /**
     * Built in layout at card size: the day card is 0xF6F7F8 at opacity 200, the night card black
     * at 100; drawCard picks one from Settings.dayMode on every draw.
     */
    private Image nightCard;

    // position and anchor of the alert image
    protected int alertX;
    /**
     * Set in layout only when extras are enabled, where the alert sits at the top-left of
     * layoutArea.
     */
    protected int alertY;
    protected int alertAnchor;

    // booleans and other state
    private boolean hasTraffic = false;
    /**
     * Second row of the traffic dialog, from string 347 or 348 depending on classicMode.
     */
    private char[] messageText;
    /**
     * Dialog placement and width, computed in layout with dialogHeight and used by drawDialog for
     * both the cached image and the frame.
     */
    private int dialogY;
    private int dialogX;
    private int dialogWidth;

    // gap between bottom of the layout area and traffic event dialog
    private static int bottomGap = 4 * ScreenMetrics.size / 100;
    // horizontal padding of the traffic event dialog text
    private static int sideGap = 10 * ScreenMetrics.size / 100;
    // gap between traffic event dialog rows
    private static int rowGap = 4 * ScreenMetrics.size / 100;
    // the image used as background in the traffic event dialog
    private static Image dialogImage = null;

    // the colors used in route panel and traffic dialog
    private int outlineColor;
    /**
     * Theme last applied by applyTheme; the constructor starts it at false so the first
     * applyTheme(true) in layout does apply the day colors.
     */
    private boolean dayTheme;
    /**
     * Route panel colors, set by applyTheme for day or night.
     */
    private int panelColor;
    private int textColor;
    private int headerColor;
    private int tickColor;

    /**
     * Chooses between two sets of command labels and messages, and digit keys are handled only
     * while it is true.
     */
    private boolean classicMode = true;

    /**
     * Lets callers know whether updateState currently has a traffic event in range.
     */
    public final boolean isAlertVisible() {
        return alertVisible;
    }

    /**
     * Constructor.
     *
     * @param type  the screen type passed to the base screen
     * @param owner the navigator displaying this screen
     */
    public NavigationScreen(int type, Handler owner) {
        // The base screen gets a null second argument; the owner is kept here as navigator
        // instead.
        super(type, null);

        // The owner must be a RouteRequestHandler, otherwise the cast throws ClassCastException.
        navigator = (RouteRequestHandler) owner;
        // Route state and its display state are cached here; updateState reads and clears flags
        // through navState.
        settings = navigator.routeState;
        navState = settings.displayState;
        // Four arrow points: tip, one wing, the tail notch and the other wing, in drawing order.
        arrowPoints = new int[4][2];
        streetStartX = 0;
        labelAreaWidth = 0;
        streetLabelWidth = 0;
        font = AppConstants.defaultFont;
        labelFont = font;
        textFont = AppConstants.defaultFont;
        titleFont = AppConstants.detailFont;
        // For example, a 12 px line height gives (12 + 4) << 1 = 32 px of header.
        headerHeight = ((font.lineHeight + 4) << 1);
        currentEvent = new TrafficEvent();
        dayTheme = false;
        bodyFont = AppConstants.panelFont;
    }

    /**
     * Performs the actual layout of the screen. Called when all initializations are complete.
     */
    protected final void layout() {
        // Inner width of the layout area, 2 px less than its full width.
        int textWidth = layoutArea.right - layoutArea.left - 2;

        UiUtils.layoutResourceText(598, font, 2, textWidth);

        // Fresh layouts are created here, so calling layout again drops any label text and the
        // turn icon set by earlier updates.
        sideLabels = new Layout();
        streetLabels = new Layout();
        cityLabels = new Layout();
        turnIcon = null;

        // Route panel inset is 8% of the display width; a 240 px display gives 19 px.
        topInset = displayWidth * 8 / 100;

        // Card edges sit margin + 1 inside the layout area, with padding below its top.
        int cardRight = layoutArea.right - margin - 1;
        int cardTop = layoutArea.top + padding;
        int cardLeft = layoutArea.left + margin + 1;

        // For example, with margin 4, a 32 px icon and "88.8" measuring 30 px: 4 + 32 + 4 + 4 + 30
        // + 4 = 78 px wide.
        cardWidth = (short) (margin + maneuverIcon.getWidth() + margin + margin + textFont.measure("88.8") + margin);
        // Height holds one text line, one title line and padding above and below.
        cardHeight = (short) (padding + textFont.lineHeight + titleFont.lineHeight + padding);

        // some Sony Ericsson phones need 14 more pixels
        String phoneModel = manager.device.getPlatform();

        // On two platform strings the card gets 14 more pixels; the matching check below moves the
        // second text line down by the same 14 so both stay aligned.
        if ((phoneModel.indexOf("SonyEricssonX123") >= 0) ||
                (phoneModel.indexOf("SonyEricssonC90") >= 0)) {
            cardHeight += 14;
        }
        
        // The card is made at least as tall as the icon plus padding on both sides plus 1; with
        // padding 4 and a 32 px icon that is 41 px.
        if (cardHeight < (short) (1 + padding + maneuverIcon.getHeight()
                + padding)) {
            cardHeight = (short) (1 + padding + maneuverIcon.getHeight()
                    + padding);
        }

        // Left column holds the icon, right column the two text lines; their halves give the
        // centers below.
        int iconAreaWidth = maneuverIcon.getWidth() + margin + margin;
        int textAreaWidth = textFont.measure("88.8") + margin + margin;

        // Both backgrounds are prepared now so drawCard only blits an image.
        dayCard = UiUtils.createFilledImage(cardWidth, cardHeight, 0xF6F7F8, 200);
        nightCard = UiUtils.createFilledImage(cardWidth, cardHeight, 0x000000, 100);
        // The card is placed flush against the right margin.
        cardX = cardRight - cardWidth;
        // The card's top lines up with the first text line at cardTop.
        cardY = cardTop;
        // The icon is centered in the left column and vertically in the card.
        iconX = cardX + (iconAreaWidth / 2);
        iconY = cardY + (cardHeight / 2);
        // Text lines are horizontally centered in the right column, measured back from cardRight.
        line1X = cardRight - (textAreaWidth / 2);
        line1Y = cardTop;
        line2X = line1X;
        // Second line starts one text line plus padding below the first.
        line2Y = line1Y + textFont.lineHeight + padding;

        if ((phoneModel.indexOf("SonyEricssonX123") >= 0) ||
                (phoneModel.indexOf("SonyEricssonC90") >= 0)) {
            line2Y += 14;
        }

        // Center of a text-width column measured from the card's left edge.
        centerX = cardLeft + (textAreaWidth / 2);

        // Alert and traffic dialog geometry exist only when extras are enabled; drawAlert and
        // drawDialog rely on these values.
        if (Config.extrasEnabled) {
            alertX = layoutArea.left + margin;
            alertY = layoutArea.top + padding;
            alertAnchor = Graphics.TOP | Graphics.LEFT;

            titleText = UiUtils.shapeChars(StringTable.getChars(346));

            char[] msg;

            if (classicMode) {
                msg = StringTable.getChars(347);
            } else {
                msg = StringTable.getChars(348);
            }

            messageText = UiUtils.shapeChars(msg);
            // Dialog fits the wider of its two rows plus sideGap on each side; rows of 100 and 140
            // px with sideGap 20 give 180 px.
            dialogWidth = Math.max(bodyFont.measure(titleText), bodyFont.measure(messageText));
            dialogWidth += sideGap << 1;
            // Two text rows with a rowGap above, between and below them.
            dialogHeight = (bodyFont.lineHeight << 1) + rowGap + rowGap + rowGap;
            dialogX = (displayWidth - dialogWidth) / 2;
            // Centered horizontally on the display and placed bottomGap above the bottom of the
            // layout area.
            dialogY = (layoutArea.bottom - bottomGap - dialogHeight);
        }

        // Applies the day palette; with dayTheme still false this always runs once.
        applyTheme(true);
    }

    /**
     * Slot indices double as the action numbers of runAction, so moving a command to another slot
     * changes what it does.
     */
    protected final void createButtons() {
        // Fourteen slots, some of which stay null depending on configuration.
        buttons = new Command[14];

        // Sound toggle; its label comes from refreshButtons and handleButton.
        buttons[1] = new Command(null, 0);

        if (classicMode) {
            buttons[2] = new Command((short) 516);

            // Alert-related commands in slots 6 and 7 exist only with extras and alerts enabled.
            if (Config.extrasEnabled && Settings.alertsEnabled) {
                buttons[7] = new Command((short) 432);
            }

            buttons[5] = new Command((short) 444);
            buttons[3] = new Command((short) 441);
            buttons[3] = new Command((short) 441);

            if (Config.extrasEnabled && Settings.alertsEnabled) {
                buttons[6] = new Command((short) 434);
            }
        } else {
            // Non-classic mode uses a parallel set of string ids for the same slots.
            buttons[2] = new Command((short) 517);

            if (Config.extrasEnabled && Settings.alertsEnabled) {
                buttons[7] = new Command((short) 433);
            }

            buttons[5] = new Command((short) 445);
            buttons[3] = new Command((short) 442);
            buttons[3] = new Command((short) 442);

            if (Config.extrasEnabled && Settings.alertsEnabled) {
                buttons[6] = new Command((short) 435);
            }
        }

        buttons[4] = new Command((short) 518);
        buttons[9] = new Command((short) 544);
        buttons[10] = new Command((short) 545);

        // Slots 8 and 11 start without labels; refreshButtons labels them from the current
        // settings.
        buttons[8] = new Command(null);
        buttons[13] = new Command((short) 447);
        buttons[11] = new Command(null);
        buttons[12] = new Command((short) 375);

        // Slot 0 exists only when info is enabled.
        if (Config.infoEnabled) {
            buttons[0] = new Command((short) 399);
        }

        // Null slots are skipped so only configured commands are added.
        for (int i = 0; i < 14; i++) {
            if (buttons[i] != null) {
                addCommand(buttons[i]);
            }
        }

        addSoftCommand(0);
    }

    public void refreshButtons() {
        // Re-syncs colors with the stored setting (a no-op if already matching) before the
        // subclass rebuilds content.
        applyTheme(Settings.dayMode);
        // Resets state before buildContent, which subclasses implement.
        state = -1;
        buildContent();

        Settings.setScreen(getState());

        // Slots 6 and 7 are created under the same condition, so checking 6 covers 7; both are
        // enabled only when the route display has POIs and the route state reports them available.
        if (buttons[6] != null) {
            if (navigator.routeDisplay.hasPois() && settings.poisAvailable) {
                buttons[6].enabled = true;
                buttons[7].enabled = true;
            } else {
                buttons[6].enabled = false;
                buttons[7].enabled = false;
            }
        }

        if (buttons[11] != null) {
            // Label reflects the current day setting: 520 in day mode, 519 otherwise.
            int id = (Settings.dayMode) ? 520 : 519;
            buttons[11].setLabel(StringTable.getString(id));
            buttons[11].type = 2;
        }

        if (buttons[1] != null) {
            // Sound label is 529 when sound is on, 527 when off.
            int id = (Settings.soundOn) ? 529 : 527;
            buttons[1].setLabel(StringTable.getString(id));
        }

        if (buttons[8] != null) {
            // Route option label is 547 when set, 546 when not.
            int id = (Settings.routeOption) ? 547 : 546;
            buttons[8].setLabel(StringTable.getString(id));
        }
    }

    /**
     * Handles a command chosen by the user.
     *
     * @param cmd the command activated by the user
     */
    protected final void handleButton(Command cmd) {
        // Finds the command by identity; the slot index found is the action run, and toggle
        // commands are relabeled afterwards so the label shows the new setting.
        for (int i = 0; i < 14; i++) {
            if (cmd == buttons[i]) {
                runAction(i);

                if (i == 11) {
                    cmd.setLabel(StringTable.getString((Settings.dayMode) ? 520 : 519));
                }

                if (i == 1) {
                    int id = (Settings.soundOn) ? 529 : 527;
                    buttons[1].setLabel(StringTable.getString(id));
                    // After a sound toggle the sound-off icon area is repainted: a 16x16 icon at
                    // soundX 200, soundY 30 gives the rectangle (182, 12, 18, 18).
                    invalidate();

                    int w = soundOffIcon.getWidth() + 2;
                    int h = soundOffIcon.getHeight() + 2;

                    repaintArea(soundX - w, soundY - h, w, h);
                }

                if (i == 8) {
                    cmd.setLabel(StringTable.getString((Settings.routeOption) ? 547 : 546));
                }

                break;
            }
        }
    }

    /**
     * Handles a key event.
     *
     * @param eventType the type of the event
     * @param param     the key code
     */
    protected final void handleKey(int eventType, int param) {
        // Only event type 2 is handled, and only in classic mode. Digits 1 to 9 map to actions.
        switch (eventType) {
            case 2:
                if (classicMode) {
                    switch (param) {
                        // Pound refreshes traffic only when extras are on and a valid traffic list
                        // exists; otherwise it falls through unhandled.
                        case Canvas.KEY_POUND:

                            if (Config.extrasEnabled && hasTraffic) {
                                navigator.routeDisplay.traffic.refresh();
                                return;
                            }

                            break;
                        // Zero opens the first traffic entry if a list exists, otherwise it is
                        // passed to the input handler as a character.
                        case Canvas.KEY_NUM0:

                            if (Config.extrasEnabled && navigator.routeDisplay.traffic.entries != null) {
                                navigator.routeDisplay.traffic.openFirstEntry();
                                return;
                            }

                            if (manager.getInput().handle((char) param, ' ')) {
                                return;
                            }

                            break;
                        // Digits map to actions: 1 recenters, 2 opens dialog 403, 5 opens dialog
                        // 404, 7 and 9 run the POI actions 6 and 7; 4 and 8 are consumed with no
                        // effect.
                        case Canvas.KEY_NUM1:
                            runAction(2);
                            return;
                        case Canvas.KEY_NUM2:
                            runAction(3);
                            return;
                        case Canvas.KEY_NUM4:
                            return;
                        case Canvas.KEY_NUM5:
                            runAction(5);
                            return;
                        case Canvas.KEY_NUM6:

                            // Key 6 is swallowed only while dialog 400 is open.
                            if (activeDialog == 400) {
                                return;
                            }

                            break;
                        case Canvas.KEY_NUM7:
                            runAction(6);
                            return;
                        case Canvas.KEY_NUM8:
                            return;
                        case Canvas.KEY_NUM9:
                            runAction(7);
                            break;
                    }
                }

                break;
        }
    }

    /**
     * Action numbers equal the command slots set in createButtons, and handleKey reuses some of
     * them for digit keys.
     */
    private void runAction(int action) {
        switch (action) {
            case 0:

                if (Config.infoEnabled) {
                    manager.showInfo(null);
                }

                break;

            case 1:
                // Passes the negated current setting, so each call flips sound.
                manager.setSound(!Settings.soundOn);

                break;
            case 2:
                navigator.routeDisplay.recenter();

                break;
            case 3:
                navigator.routeDisplay.showDialog(403);

                break;
            case 4:
                // Hides the map view of the route display.
                navigator.routeDisplay.mapView.setVisible(false);

                break;
            case 5:
                navigator.routeDisplay.showDialog(404);

                break;
            case 6:

                // Both POI actions need extras and alerts enabled and POIs available in the route
                // state; otherwise they do nothing.
                if (!Config.extrasEnabled) {
                    break;
                }

                if (!Settings.alertsEnabled) {
                    break;
                }

                if (settings.poisAvailable) {
                    navigator.routeDisplay.showDialog(800);
                }

                break;
            case 7:

                if (!Config.extrasEnabled) {
                    break;
                }

                if (!Settings.alertsEnabled) {
                    break;
                }

                if (settings.poisAvailable) {
                    navigator.routeDisplay.selectNextPoi();
                }

                break;
            case 8:
                // Flips the route option, pushes it to the route result and marks settings as
                // changed.
                Settings.routeOption = !Settings.routeOption;
                navigator.routeResult.setRouteOption(Settings.routeOption);
                Settings.changed = true;

                break;
            case 9:
                navigator.routeDisplay.showDialog(401);

                break;
            case 10:
                navigator.routeDisplay.showDialog(400);

                break;
            case 11:
                // Flipping day mode recolors the map painter and invalidates the owner; clearing
                // the shared dialog image makes drawDialog rebuild it in the new theme colors.
                Settings.dayMode = !Settings.dayMode;

                navigator.routeDisplay.mapView.painter.setDayColors(Settings.dayMode);

                navigator.routeDisplay.owner.invalidate();
                dialogImage = null;

                break;

            case 12:
                navigator.routeDisplay.showDialog(101);

                break;

            case 13:
                navigator.routeDisplay.openMenu();

                break;
        }
    }

    /**
     * Handles the event a screen is about to be displayed.
     *
     * @param screenId the screen ID of the screen is about to be displayed
     */
    protected final void notifyShown(int screenId) {
        // Only screen id 2 is forwarded, together with the current state, and only while a route
        // display exists.
        if ((screenId == 2) && (navigator.routeDisplay != null)) {
            navigator.routeDisplay.screenShown(getState());
        }
    }

    /**
     * Handles the event a screen is about to be hidden.
     *
     * @param screenId the screen ID of the screen is about to be hidden
     */
    protected final void notifyHidden(int screenId) {
        // Mirrors notifyShown for the hidden event.
        if ((screenId == 2) && (navigator.routeDisplay != null)) {
            navigator.routeDisplay.screenHidden(getState());
        }
    }

    public final void resume() {
        // Base resume runs first, then the theme follows the stored day setting and the maneuver
        // icon is refreshed.
        super.resume();
        applyTheme(Settings.dayMode);
        // refresh the maneuver icon
        updateIcon();

        // buttons is null until createButtons runs, so the check keeps resume usable before that.
        if ((buttons != null) && (buttons[1] != null)) {
            buttons[1].enabled = true;

            invalidate();
        }
    }

    private void applyTheme(boolean dayMode) {
        // Returns early when the requested theme already matches the one applied, so the colors
        // and the renderer call are set only on a real change. The constructor sets dayTheme to
        // false, so calling layout with true always applies the day colors once.
        if (dayTheme == dayMode) {
            return;
        }

        // mapRenderer may not be assigned yet; the renderer is then skipped and only this screen's
        // colors change.
        if (mapRenderer != null) {
            mapRenderer.setDayMode(dayMode);
        }

        // A configured color equal to 0xFF000000 selects the built-in default instead: 0x445054
        // for highlight, white for highlight text.
        highlightColor = (Config.primaryColor == 0xFF000000) ? 0x445054 : Config.primaryColor;
        highlightTextColor = (Config.secondaryColor == 0xFF000000) ? 0xffffff : Config.secondaryColor;

        if (dayMode) {
            backgroundColor = 0xF6F7F8;
            dimColor = 0x92AABF;
            foregroundColor = 0x1D3749;

            arrowFillInactive = 0xFFDD00;
            arrowEdgeInactive = 0x000000;
            arrowFillActive = 0x6F88C0;
            arrowEdgeActive = 0x3A5183;

            panelColor = 0xF9F5EF;
            textColor = 0x000000;
            outlineColor = 0xBAD5EC;
            headerColor = 0xECF0F3;
            tickColor = 0xDB0000;
        } else {
            backgroundColor = 0x000000;
            dimColor = 0xA7A7A7;
            foregroundColor = 0xFFFFFF;

            arrowFillInactive = 0xFFDD00;
            arrowEdgeInactive = 0x45A7D9;
            arrowFillActive = 0x8AD1F5;
            arrowEdgeActive = 0x45A7D9;

            panelColor = 0x05284E;
            textColor = 0xFFFFFF;
            outlineColor = 0xA7A7A7;
            headerColor = 0x000000;
            tickColor = 0xFFFFFF;
        }

        // Recorded last so a repeated call with the same mode returns early.
        dayTheme = dayMode;
    }

    /**
     * Builds the subclass's screen content; called by refreshButtons and restart.
     */
    protected abstract void buildContent();

    /**
     * Reports the speed limit of the current event only with extras, alerts and a visible alert;
     * every other case yields 0.
     */
    public final int getCurrentSpeed() {
        if (Config.extrasEnabled) {
            if (Settings.alertsEnabled) {
                if (alertVisible) {
                    return currentEvent.speedLimit;
                }
            }
        }

        return 0;
    }

    /**
     * The subclass sees the raw flags first; the bits used below are then cleared in navState so
     * later updates do not act on them again.
     */
    protected final void updateState(int flags) {
        onUpdate(flags);

        // take over the turn icon
        if ((flags & 0x1000) != 0) {
            navState.flags &= ~0x1000;
            turnIcon = navState.turnIcon;
        }

        // Runs after the turn icon update because the street label width depends on that icon.
        refreshLabels(flags, false);

        // change the city label
        if ((flags & 4) != 0) {
            // Flag 4 means a new city name; it is cleared and the city label is re-wrapped to one
            // line of cityLabelWidth.
            navState.flags &= ~4;
            cityLabels.setText(navState.cityName);
            UiUtils.measureLayout(cityLabels, labelFont, 1,
                    cityLabelWidth);
        }

        updateIcon();

        if (Config.extrasEnabled) {
            if (Settings.alertsEnabled) {
                Snapshot snapshot = settings.snapshot;

                // Alerts are looked up only in snapshot modes 1 and 4; any other mode hides a
                // visible alert.
                if ((snapshot.mode == 1) || (snapshot.mode == 4)) {
                    // findEvent fills currentEvent for the current remaining distance; a false
                    // result hides the alert.
                    if (navigator.routeDisplay.findEvent(currentEvent,
                            snapshot.distanceLeft)) {
                        // The alert icon is loaded only when the event lies at most 1000 units
                        // ahead of snapshot.distanceLeft, counted from its startSegment. An event further away
                        // still makes the alert visible, but with no image, so drawAlert draws
                        // nothing for it.
                        if ((snapshot.distanceLeft - currentEvent.startSegment) <= 1000) {
                            alertImage = ImageCache.loadImage(TrafficEvent
                                    .getIconPath(currentEvent.iconType),
                                    true);
                        } else {
                            alertImage = null;
                        }

                        // Only a change of visibility forces a label refresh, so repeated updates
                        // with the same state do not re-measure.
                        if (alertVisible == false) {
                            alertVisible = true;
                            refreshLabels(0, true);
                        }
                    } else {
                        if (alertVisible == true) {
                            alertVisible = false;
                            refreshLabels(0, true);
                        }
                    }
                } else {
                    if (alertVisible == true) {
                        alertVisible = false;
                        refreshLabels(0, true);
                    }
                }
            } else {
                if (alertVisible == true) {
                    alertVisible = false;
                    refreshLabels(0, true);
                }
            }
        } else {
            if (alertVisible == true) {
                alertVisible = false;
                refreshLabels(0, true);
            }
        }

        if (Config.extrasEnabled) {
            // Recomputed on every update: true when entries exist and expiresAt is -1 or still in
            // the future.
            hasTraffic = false;

            TrafficInfoItem traffic = navigator.routeDisplay.traffic;

            if (traffic.entries != null) {
                if ((traffic.expiresAt == -1) ||
                        ((traffic.expiresAt - System.currentTimeMillis()) > 0)) {
                    hasTraffic = true;
                }
            }
        }

        switch (state) {
            case 1:
            case 2:

                // Header text width is the screen minus (topInset + 6) on each side: 240 px with
                // topInset 19 gives 190 px.
                int slMaxWidth = screenWidth - ((topInset + 6) << 1);

                sideLabels.setText(navState.getLabel());
                UiUtils.measureLayout(sideLabels, font, 5,
                        slMaxWidth);

                // Local centerX shadows the card field of the same name for the arrow math.
                int centerX = screenWidth / 2;
                // Arrow center lies midway between headerHeight and panelHeight.
                int centerY = (headerHeight + panelHeight) / 2;

                // Flag 0x100 is cleared here, as the heading is read on every state 1 or 2 update
                // anyway.
                navState.flags &= ~0x100;
                int angle = navState.heading;

                // Arrow length is a third of the layout area size and the tail notch a quarter of
                // that.
                int arrowLength = layoutArea.size / 3;
                int arrowMinus = arrowLength / 4;
                // The angle is multiplied by 1000000 before FixedMath, the result divided by 1000
                // and each length product divided by 100000; these scales must stay matched or the
                // arrow size changes.
                int sin = FixedMath.sin(angle * 1000000) / 1000;
                int cos = FixedMath.cos(angle * 1000000) / 1000;

                // Tip lies along the heading; y is subtracted because screen y grows downward.
                arrowPoints[0][0] = centerX + ((arrowLength * cos) / 100000);
                arrowPoints[0][1] = centerY - ((arrowLength * sin) / 100000);
                // Wing points use the angles 225 - angle and -45 - angle with sin for x and cos
                // for y, placing them on either side behind the tip.
                arrowPoints[1][0] = centerX +
                        (((FixedMath.sin((225 - angle) * 1000000) / 1000) * arrowLength)
                                / 100000);
                arrowPoints[1][1] = centerY -
                        (((FixedMath.cos((225 - angle) * 1000000) / 1000) * arrowLength)
                                / 100000);
                // Tail notch sits opposite the tip at a quarter of the length, giving the arrow
                // its inward cut.
                arrowPoints[2][0] = centerX - ((arrowMinus * cos) / 100000);
                arrowPoints[2][1] = centerY + ((arrowMinus * sin) / 100000);
                arrowPoints[3][0] = centerX +
                        (((FixedMath.sin((-45 - angle) * 1000000) / 1000) * arrowLength)
                                / 100000);
                arrowPoints[3][1] = centerY -
                        (((FixedMath.cos((-45 - angle) * 1000000) / 1000) * arrowLength)
                                / 100000);

                break;
            case 3:

                if ((flags & 0x400) != 0) {
                    // State 3 re-wraps the subtitle only when flag 0x400 is set, then clears that
                    // flag.
                    slMaxWidth = screenWidth - ((topInset + 6) << 1);
                    navState.flags &= ~0x400;
                    sideLabels.setText(navState.subtitle);
                    UiUtils.measureLayout(sideLabels, font, 5,
                            slMaxWidth);

                }

                break;
        }
    }

    protected abstract void onUpdate(int flags);

    /**
     * Re-measures the street label on flag 2 or when forced; with labelAreaWidth 200 and a 24 px
     * turn icon the width is 200 - 2 * (6 + 24) = 140 px.
     */
    private void refreshLabels(int flags, boolean force) {
        // change the street labels
        if (force || ((flags & 2) != 0)) {
            streetLabelWidth = (labelAreaWidth);

            if (turnIcon != null) {
                streetLabelWidth -= ((6 + turnIcon.getWidth()) << 1);
            }

            streetLabels.setText(navState.getLabel());
            UiUtils.measureLayout(streetLabels, font, labelLines,
                    streetLabelWidth);
        }
    }

    protected final void drawStreetLabels(Graphics g, int textColor) {
        // -1 marks that no turn icon was drawn.
        int turnIconX = -1;

        // draw the turn direction icon
        if (turnIcon != null) {
            // Icon is vertically centered on the block of labelLines reserved lines, 2 px from the
            // top.
            int iconY = 2 + ((labelLines * font.lineHeight) >> 1);
            turnIconX = streetStartX;
            turnIconX = turnIconX + turnIcon.getWidth() + 6;
            g.drawImage(turnIcon, streetStartX, iconY,
                    Graphics.LEFT | Graphics.VCENTER);
        }

        // draw the street label(s)
        if (streetLabels.hasText()) {
            g.setColor(textColor);

            // Vertically centers the lines that are actually used within the labelLines reserved
            // lines. For example, with 3 reserved lines, 1 used and a 12 px line height, the text
            // starts at y = 2 + 12 = 14.
            int ty = 2 + (((labelLines - streetLabels.lineCount) * font.lineHeight) >> 1);

            int x = 0;

            // Without an icon the text centers in streetLabelWidth from streetStartX; with one it
            // starts 6 px past the icon.
            if (turnIconX <= 0) {
                x = streetStartX;
                x = x + (streetLabelWidth / 2);
            } else {
                x = (turnIconX + (streetLabelWidth / 2));
            }

            int lineHeight = font.lineHeight;

            // Draws lines until the layout returns a negative value, stepping down one line height
            // each time.
            while (streetLabels.drawNextLine(g, font, x, ty,
                    Graphics.HCENTER | Graphics.TOP) >= 0) {
                ty += lineHeight;
            }
        }
    }

    protected final void drawCityLabels(Graphics g) {
        // Only one line is drawn, centered at cityX, cityY.
        if (cityLabels.hasText()) {
            g.setColor(foregroundColor);
            cityLabels.drawNextLine(g, labelFont,
                    cityX, cityY, Graphics.HCENTER | Graphics.TOP);
        }
    }

    protected final void drawPanel(Graphics g) {
        // Panel spans topInset to screenWidth - topInset across and topInset to panelHeight down.
        int x1 = 0 + topInset;
        int y1 = topInset;
        int x2 = 0 + screenWidth - (topInset);
        int y2 = panelHeight;
        g.setColor(panelColor);
        g.fillRect(x1, y1, x2 - x1, y2 - y1);

        g.setColor(headerColor);
        // Header band is 30 px tall: the height y1 + 30 - y1.
        g.fillRect(x1, y1, x2 - x1, y1 + 30 - y1);

        g.setColor(tickColor);
        // Bars 8, 6 and 4 px wide, each 5 px tall, start 4 px under the top; a 6 px bar follows 7
        // px lower, ending at y1 + 27 inside the 30 px band.
        int tickW = 8;
        int tickX = (x1 + x2) / 2;
        int tickY = y1 + 4;

        // three narrowing bars
        g.fillRect(tickX - (tickW / 2), tickY, tickW, 5);
        tickW -= 2;
        tickY += 5;
        g.fillRect(tickX - (tickW / 2), tickY, tickW, 5);

        tickW -= 2;
        tickY += 5;
        g.fillRect(tickX - (tickW / 2), tickY, tickW, 5);

        // single bar below them
        tickW += 2;
        tickY += 7;
        g.fillRect(tickX - (tickW / 2), tickY, tickW, 6);

        g.setColor(textColor);
        // Text starts 5 px below the header band, each line stepping the panel font height plus 5.
        int stringY = y1 + 30 + 5;
        int stringX = screenWidth / 2;
        int lineStep = AppConstants.panelFont.lineHeight + 5;

        if (sideLabels.hasText()) {
            while (sideLabels.drawNextLine(g, AppConstants.panelFont, stringX, stringY,
                    Graphics.HCENTER | Graphics.TOP) >= 0) {
                stringY += lineStep;
            }
        }

        g.setColor(outlineColor);

        int borderX1 = 0 + topInset;
        int borderY1 = topInset;
        int borderX2 = 0 + screenWidth - (topInset);
        // Double border ends 4 px above panelHeight, the inner one inset by 1 px, and two lines at
        // topInset + 30 mark the header band edge.
        int borderY2 = panelHeight - 4;
        g.drawRect(borderX1, borderY1, borderX2 - borderX1, borderY2 - borderY1);

        g.drawRect(borderX1 + 1, borderY1 + 1, borderX2 - borderX1 - 2,
                borderY2 - borderY1 - 2);
        g.drawLine(borderX1, topInset + 30, borderX2,
                topInset + 30);
        g.drawLine(borderX1, topInset + 30 + 1, borderX2,
                topInset + 30 + 1);
    }

    protected final void drawBackground(Graphics g, boolean curOrient) {
        // curOrient picks the active or inactive pair of arrow colors.
        int fillColor = (curOrient) ? arrowFillActive : arrowFillInactive;
        int edgeColor = (curOrient) ? arrowEdgeActive : arrowEdgeInactive;

        g.setColor(fillColor);
        // The concave arrow is filled as two triangles sharing the tip and tail notch, 0-1-2 and
        // 0-2-3.
        g.fillTriangle(arrowPoints[0][0], arrowPoints[0][1], arrowPoints[1][0],
                arrowPoints[1][1], arrowPoints[2][0], arrowPoints[2][1]);
        g.fillTriangle(arrowPoints[0][0], arrowPoints[0][1], arrowPoints[2][0],
                arrowPoints[2][1], arrowPoints[3][0], arrowPoints[3][1]);

        // The outline is drawn three times, at the original position, one pixel left, and one
        // pixel down, to make a thicker edge; the last translate puts arrowPoints back.
        g.setColor(edgeColor);
        drawOutline(g);
        translateOutline(-1, 0);
        drawOutline(g);
        translateOutline(1, 1);
        drawOutline(g);
        translateOutline(0, -1);

        g.setColor(panelColor);
        // The header band is painted after the arrow, so it covers any part of the arrow that
        // reaches into it.
        g.fillRect(0, 0, displayWidth, headerHeight);
        g.setColor(outlineColor);
        g.drawLine(0, headerHeight, displayWidth, headerHeight);
        g.setColor(textColor);

        // Header text starts at y 4 in the default font, centered on screenWidth.
        int y = 4;
        int x = screenWidth / 2;

        if (sideLabels.hasText()) {
            int lh = font.lineHeight;

            while (sideLabels.drawNextLine(g, font, x, y, Graphics.HCENTER | Graphics.TOP) >= 0) {
                y += lh;
            }
        }
    }

    private void drawOutline(Graphics g) {
        int len = arrowPoints.length;

        // The modulo closes the polygon, joining point 3 back to point 0.
        for (int i = 0; i < len; i++) g.drawLine(arrowPoints[i][0],
                arrowPoints[i][1], arrowPoints[(i + 1) % len][0],
                arrowPoints[(i + 1) % len][1]);
    }

    /**
     * Shifts the shared arrowPoints in place; callers must undo every shift or the next frame
     * draws from moved points.
     */
    private void translateOutline(int x, int y) {
        int len = arrowPoints.length;

        for (int i = 0; i < len; i++) {
            arrowPoints[i][0] += x;
            arrowPoints[i][1] += y;
        }
    }

    public void close() {
        // Base close runs before the navigator is told to finish.
        super.close();
        navigator.finish();
    }

    public final void onHide() {
    }

    public final void restart() {
        // Content is rebuilt before the base refresh.
        buildContent();
        super.refresh();
    }

    protected final void openMainMenu() {
        navigator.routeDisplay.openMenu();
    }

    protected final void handleSoftKey(int buttonId) {
        // Soft button 2 opens the route target and position only when the route state is ready and
        // the owner reports itself available.
        if (buttonId == 2) {
            if (navigator.routeState.ready && navigator.owner.isAvailable()) {
                navigator.owner.open(navigator.routeState.target,
                        navigator.routeState.position, 0);
            }
        }
    }

    private void updateIcon() {
        // A sign code of -1 keeps the current maneuver icon.
        int iconId = navState.getSignCode();

        if (iconId != -1) {
            maneuverIcon = manager.getIcon(iconId, null, Settings.dayMode);
        }
    }

    protected final void drawCard(Graphics g) {
        // draws the card itself
        if (Settings.dayMode) {
            g.drawImage(dayCard, cardX, cardY,
                    Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(nightCard, cardX, cardY,
                    Graphics.TOP | Graphics.LEFT);
        }

        // Frame is drawn one pixel outside the card on the top and left.
        UiUtils.drawFrame(g, cardX - 1, cardY - 1, cardX + cardWidth,
                cardY + cardHeight, 0, 0);

        // draw the maneuver icon
        if (maneuverIcon != null) {
            g.drawImage(maneuverIcon, iconX, iconY,
                    Graphics.HCENTER | Graphics.VCENTER);
        }

        // draws the two text lines
        g.setColor(foregroundColor);

        // Each text array is drawn whole, centered on its line position.
        textFont.drawRange(valueText, g, 0, valueText.length,
                line1X, line1Y, Graphics.HCENTER | Graphics.TOP);
        titleFont.drawRange(unitText, g, 0, unitText.length,
                line2X, line2Y, Graphics.HCENTER | Graphics.TOP);
    }

    protected final void drawAlert(Graphics g) {
        // A visible alert without an image, set when the event is too far ahead, draws nothing.
        if (alertVisible) {
            if (alertImage != null) {
                g.drawImage(alertImage, alertX, alertY, alertAnchor);
            }
        }
    }

    /**
     * Dialog height and card position, assigned in layout.
     */
    private int dialogHeight;
    private int cardX;
    private int cardY;

    protected final void drawDialog(Graphics g) {
        // The background image is cached in a static field shared by every instance, built lazily
        // at the current dialog size and theme.
        if (hasTraffic) {
            Image dialogImage = NavigationScreen.dialogImage;

            if (dialogImage == null) {
                int color = (Settings.dayMode) ? 0xF6F7F8 : 0;
                int opacity = (Settings.dayMode) ? 200 : 100;

                NavigationScreen.dialogImage = dialogImage = UiUtils.createFilledImage(
                        dialogWidth, dialogHeight, color, opacity);
            }

            g.drawImage(dialogImage, dialogX, dialogY,
                    Graphics.TOP | Graphics.LEFT);
            UiUtils.drawFrame(g, dialogX - 1, dialogY - 1,
                    dialogX + dialogWidth, dialogY + dialogHeight, 0, 0);
            g.setColor(foregroundColor);

            int x1 = (displayWidth / 2);
            int y1 = (dialogY + rowGap);

            bodyFont.drawChars(titleText, g, x1, y1,
                    Graphics.HCENTER | Graphics.TOP);


            y1 += (bodyFont.lineHeight + rowGap);

            bodyFont.drawChars(messageText, g, x1, y1,
                    Graphics.HCENTER | Graphics.TOP);

        } else {
            // Dropping the cache while there is no traffic makes the next notice rebuild it in the
            // theme current at that time.
            NavigationScreen.dialogImage = null;
        }
    }

    /**
     * Timer 1 decrements keyCount and refreshes, then falls through to the default case. Every
     * timer therefore returns false, and none is repeated.
     */
    public final boolean onTimer(int timerId) {
        switch (timerId) {
            case 1:
                // Each timer 1 tick lowers keyCount by one and redraws.
                keyCount--;
                refresh();

            default:
                return false;
        }
    }
}
