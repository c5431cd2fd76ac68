/*
 * Shows a title followed by a list of label/value text pairs, chosen by the mode and flags of the
 * primary handler that owns the screen. initLayout must run before refresh, because it creates the
 * title, label and value layouts and the commands. refresh rebuilds the pairs through addItem only
 * when the mode or flags have changed since the last build, and then measures them. paint stacks
 * the measured layouts from top to bottom. onCommand turns the back command into a switch to the
 * settings screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ListScreen extends ScreenBase
{
    /**
     * The mode and flags the current text was built for. Both start at 0, so a host mode of 0 with
     * flags 0 never causes a build.
     */
    private int lastState;
    private int lastFlags;
    /**
     * Number of pairs filled by the latest build. Measuring and painting read only the first count
     * entries of labels and values.
     */
    private int count;
    private PrimaryHandler host;
    private Layout title;
    private Layout[] labels;
    private Layout[] values;
    private String separator;
    private Command back;
    /**
     * Chooses between two value texts for some mode-100 items. It is set true here, and nothing in
     * this file changes it.
     */
    private boolean showShort;
    private Font labelFont;
    private Font valueFont;
    
    public ListScreen(final int id, final Handler parent) {
        // The base screen gets its heading from string 604.
        super(id, StringTable.getString(604));
        this.separator = ":";
        this.showShort = true;
        this.host = (PrimaryHandler)parent;
        this.count = 0;
        this.lastFlags = 0;
        this.lastState = 0;
        this.labelFont = AppConstants.defaultLabelFont;
        this.valueFont = AppConstants.defaultValueFont;
    }
    
    /**
     * Five label/value pairs are preallocated. addItem grows both arrays when a mode needs more.
     * Labels are created with flag 4 and values with flag 8, the same pairing addItem uses for new
     * slots.
     */
    public final void initLayout() {
        super.initLayout();
        this.resetLayout();
        this.title = new Layout(null, 4);
        this.labels = new Layout[5];
        this.values = new Layout[5];
        for (int i = 0; i < 5; ++i) {
            this.labels[i] = new Layout(null, 4);
            this.values[i] = new Layout(null, 8);
        }
        this.back = new Command((short)439);
        this.addCommand(this.back);
        // Back (6) and exit (0) soft commands; back takes the right soft key.
        this.addSoftCommand(6);
        this.addSoftCommand(0);
    }
    
    /**
     * resetLayout runs on every call, but the text is rebuilt only when mode or flags differ from
     * the last build. Otherwise the earlier layouts are kept as they are.
     */
    public final void refresh() {
        this.resetLayout();
        final int mode = this.host.mode;
        final int flags = this.host.flags;
        if (this.lastState != mode || this.lastFlags != flags) {
            // The title and all values are cleared before filling. Labels are not cleared, but any
            // label at an index below the new count is overwritten by addItem, and paint never
            // reads labels past count.
            this.title.setText(null, false);
            for (int i = 0; i < this.values.length; ++i) {
                this.values[i].setText(null, false);
            }
            // Resetting count makes addItem write again from index 0.
            this.count = 0;
            // A mode with no case leaves the title and list empty, but the mode is still recorded
            // below, so later calls skip the rebuild.
            switch (mode) {
                case 300: {
                    this.title.setText(StringTable.getString(640));
                    this.addItem((short)250, true, (short)643);
                    this.addItem((short)251, true, (short)641);
                    this.addItem((short)402, true, (short)644);
                    this.addItem((short)380, true, (short)642);
                    this.addItem((short)645, false, (short)646);
                    break;
                }
                case 602: {
                    this.title.setText(StringTable.getChars(651));
                    this.addItem((short)398, true, (short)654);
                    this.addItem((short)381, true, (short)655);
                    break;
                }
                case 601: {
                    this.title.setText(StringTable.getChars(623));
                    this.addItem((short)224, true, (short)624);
                    this.addItem((short)225, true, (short)627);
                    this.addItem((short)228, true, (short)629);
                    this.addItem((short)230, true, (short)626);
                    this.addItem((short)223, true, (short)628);
                    this.addItem((short)622, false, (short)625);
                    break;
                }
                case 651: {
                    this.title.setText(StringTable.getChars(656));
                    this.addItem((short)219, true, (short)657);
                    this.addItem((short)221, true, (short)658);
                    break;
                }
                case 650: {
                    this.title.setText(StringTable.getChars(630), false);
                    // Bit 0x2 adds four items, bit 0x1 adds one, and having both bits adds two
                    // more. For example, flags 3 gives 7 items, flags 2 gives 4 and flags 1 gives
                    // 1.
                    if ((flags & 0x2) != 0x0) {
                        this.addItem((short)480, true, (short)676);
                        this.addItem(Settings.getLabelId(), true, (short)677);
                        this.addItem((short)381, true, (short)632);
                        this.addItem((short)398, true, (short)635);
                    }
                    if ((flags & 0x1) != 0x0) {
                        this.addItem((short)389, true, (short)631);
                        if ((flags & 0x2) != 0x0) {
                            this.addItem((short)390, true, (short)634);
                            this.addItem((short)391, true, (short)633);
                        }
                    }
                    break;
                }
                case 610: {
                    this.title.setText(StringTable.getChars(679), false);
                    this.addItem((short)218, true, (short)680);
                    this.addItem((short)217, false, (short)681);
                    this.addItem((short)216, false, (short)682);
                    this.addItem((short)392, true, (short)683);
                    break;
                }
                case 910: {
                    this.title.setText("");
                    // A label id of -1 yields empty label text, so paint skips the label and shows
                    // only the value.
                    this.addItem((short)(-1), false, (short)666);
                    break;
                }
                case 499: {
                    this.title.setText(StringTable.getChars(647));
                    this.addItem((short)525, true, (short)648);
                    break;
                }
                case 600: {
                    this.title.setText(StringTable.getChars(636), false);
                    this.addItem((short)503, true, (short)638);
                    this.addItem((short)504, true, (short)678);
                    this.addItem((short)505, true, (short)639);
                    this.addItem((short)496, true, (short)637);
                    break;
                }
                case 100: {
                    // With traffic, compass and voice all enabled, this mode builds 7 items, more
                    // than the 5 preallocated, so addItem grows the arrays. With none of them
                    // enabled it builds 4.
                    if (Config.hasTraffic) {
                        if (this.showShort) {
                            this.addItem((short)613, false, (short)614);
                        }
                        else {
                            this.addItem((short)613, false, (short)619);
                        }
                    }
                    if (Config.hasCompass) {
                        this.addItem((short)616, false, (short)617);
                    }
                    this.addItem((short)495, true, (short)608);
                    this.addItem((short)504, true, (short)611);
                    if (this.showShort) {
                        this.addItem((short)493, true, (short)606);
                    }
                    else {
                        this.addItem((short)493, true, (short)618);
                    }
                    this.addItem((short)496, true, (short)610);
                    if (Config.hasVoice) {
                        this.addItem((short)535, true, (short)612);
                        break;
                    }
                    break;
                }
            }
            // The width left for text is the content width less 8. Labels and the title get up to
            // 10 lines, values up to 30.
            final int width = this.availableWidth() - 8;
            UiUtils.measureLayout(this.title, this.labelFont, 10, width);
            for (int j = 0; j < this.count; ++j) {
                UiUtils.measureLayout(this.labels[j], this.labelFont, 10, width);
                UiUtils.measureLayout(this.values[j], this.valueFont, 30, width);
            }
            // The state is recorded only after the build, so a repeated refresh with the same mode
            // and flags does nothing more.
            this.lastState = mode;
            this.lastFlags = flags;
        }
    }
    
    /**
     * labelId is the label id and valueId the value id; -1 for either gives empty text. When
     * withSeparator is true the separator is appended to the label.
     */
    private void addItem(final short labelId, final boolean withSeparator, final short valueId) {
        // In the value text, "<app_name>" is replaced by the configured application name. Labels
        // get no replacement, only the optional separator suffix.
        final char[] value = (valueId == -1) ? new char[0] : StringTable.getCharsReplaced(valueId, "<app_name>", Config.applicationName);
        final char[] label = (labelId == -1) ? new char[0] : (withSeparator ? StringTable.getCharsWithSuffix(labelId, this.separator) : StringTable.getChars(labelId));
        // The arrays grow only when full, to count + 2 entries, and existing entries are copied
        // across. For example, at count 5 both arrays grow to length 7 and the item goes in slot
        // 5. labels and values always share one length, so checking values alone is enough.
        if (this.count >= this.values.length) {
            final int oldLength = this.labels.length;
            final Layout[] newLabels = new Layout[this.count + 2];
            System.arraycopy(this.labels, 0, newLabels, 0, this.count);
            this.labels = newLabels;
            final Layout[] newValues = new Layout[this.count + 2];
            System.arraycopy(this.values, 0, newValues, 0, this.count);
            this.values = newValues;
            // Only the new slots, from the old length up to the new one, get fresh layouts. The
            // copied slots keep their objects.
            for (int i = oldLength; i < this.labels.length; ++i) {
                this.labels[i] = new Layout(null, 4);
                this.values[i] = new Layout(null, 8);
            }
        }
        this.labels[this.count].setText(label, false);
        this.values[this.count].setText(value, false);
        ++this.count;
    }
    
    protected final void paint(final Graphics graphics) {
        int footerY = 0;
        // If beginPaint fails, nothing is drawn and the footer is painted at y 0.
        if (super.beginPaint(graphics)) {
            graphics.setColor(super.foregroundColor);
            // Each drawLayout call returns the next y, so items stack top to bottom. Empty layouts
            // are skipped and take no space.
            int y = super.drawLayout(this.title, this.labelFont, 4, 0, this.labelFont.lineHeight);
            for (int i = 0; i < this.count; ++i) {
                final Layout label;
                if ((label = this.labels[i]).hasText()) {
                    y = super.drawLayout(label, this.labelFont, 4, y, this.labelFont.lineHeight);
                }
                final Layout value;
                if ((value = this.values[i]).hasText()) {
                    y = super.drawLayout(value, this.valueFont, 4, y, this.valueFont.lineHeight);
                }
                // A gap of half a value line separates items. None is added after the last item.
                if (i < this.count - 1) {
                    y += this.valueFont.lineHeight / 2;
                }
            }
            // The footer starts half a value line below the last drawn layout.
            footerY = y + this.valueFont.lineHeight / 2;
        }
        super.paintFooter(graphics, footerY);
    }
    
    public final void onCommand(final Command command) {
        // Back fetches screen 213 as a SettingsScreen, makes it non-editable and shows it under id
        // 202.
        if (command == this.back) {
            final SettingsScreen settingsScreen;
            (settingsScreen = (SettingsScreen)super.manager.getScreen(213)).setEditable(false);
            super.manager.showScreen(202, settingsScreen);
        }
        else if (command == null) {
            super.manager.showMessage(null, StringTable.getString(558), 0);
        }
        else {
            super.onCommand(command);
        }
    }
}
