/*
 * Form for editing dialing codes, with a country row, numeric code fields and an OK button. The
 * set and order of the code fields depend on AppConstants.dialLayout and Config.extensionMode.
 * initLayout must run first because it builds the items and selectors arrays. In both arrays a
 * slot number is the item id or command meaning that onCommand, onItemAction and refreshItems
 * switch on. The mode (4 or 5) decides which fields count and is applied by refreshItems. Pressing
 * OK collects the field texts and passes them to dialSettings.saveCodes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DialingCodeForm extends FormBase
{
    /**
     * Holds 4 or 5, the same numbers as the selector slots of the two mode commands, so onCommand
     * can store the matched slot index directly.
     */
    private int mode;
    /**
     * Set before the country picker opens and by clearItemText; loadCountryData does nothing until
     * it is true, then clears it.
     */
    private boolean dirty;

    /**
     * Eight slots indexed by item id. Slot 4 stays null when Config.extensionMode is 0, slot 5 in
     * layout 1, and slot 6 in every layout except 3.
     */
    private FormItem[] items;
    /**
     * Slots 3 and 7 are never filled, so a lookup in onCommand never resolves to those indices for
     * a real command.
     */
    private Command[] selectors;
    
    private CountryPicker countryPicker;
    private ListMenuScreen listBox;
    private char[] titleChars;

    private Font font;
    private int selectedIndex;
    private String[] countryNames;
    private Image[] flags;

    private DialSettings dialSettings;

    private String prefixCode;
    private String areaCode;
    private String carrierCode;
    private String cityCode;
    private String subscriberNumber;
    private String extension;

    /**
     * Upper limit on the extra space added above the OK button; for example, ScreenMetrics.size
     * 240 gives 48.
     */
    private final static int bigGap = (ScreenMetrics.size * 20) / 100;

    /**
     * Extra spacing given to the country row in layouts 1 and 2; size 240 gives 720 / 100 = 7
     * after integer division.
     */
    private final static int smallGap = (ScreenMetrics.size * 3) / 100;

    public DialingCodeForm(int id, Handler owner)
    {
        super(id, null, 2);
        // The owner must be a DialSettings; any other Handler makes this cast throw
        // ClassCastException.
        this.dialSettings = (DialSettings) owner;
        // Starts in mode 4, the same state onReset restores.
        this.mode = 4;
        setTitle(StringTable.getString(166), -1);

        this.titleChars = UiUtils.shapeChars(StringTable.getChars(320));
        
        this.font = AppConstants.titleFont;

        // One title line, padding above and below, and one pixel for the line paint draws at y 0.
        // For example, lineHeight 16 and padding 2 give 16 + 4 + 1 = 21.
        int height = this.font.lineHeight + ((UiMetrics.padding << 1) + 1);
        setHeaderHeight(height);        
    }
    
    public final void initLayout()
    {
        super.initLayout();
        super.resetLayout();
 
        this.countryPicker = new CountryPicker(
            this,
            StringTable.getString(230));
        
        this.countryPicker.setOwner(this);
        this.listBox = new ListMenuScreen(this);
        this.listBox.show(this);
        
        // Created with all eight slots null; the layout checks below decide which slots get
        // filled.
        this.items = new FormItem[8];
        
        FormItem countryItem = new FormItem(this, 0);
        countryItem.setLayout(1, 2, 1, 6);
        this.items[0] = countryItem;

        NumericField prefixField = new NumericField(this, 1, 0);
        prefixField.setLayout(1, 2, 1, 0);
        prefixField.setLabel(StringTable.getChars(228), 0);
        this.items[1] = prefixField;

        NumericField areaCodeField = new NumericField(this, 2, 1);
        areaCodeField.setLayout(1, 2, 1, 0);
        this.items[2] = areaCodeField;
        areaCodeField.setLabel(StringTable.getChars(225), 0);
        
        // Layout 1 reuses the area code field and adds no city field. Every other layout adds a
        // city code field in slot 5, and only layout 3 also adds slot 6.
        if(AppConstants.dialLayout == 1)
        {
            areaCodeField.inputType = AppConstants.freeFormAreaCode ? -1 : 1;
        }
        else
        {
            NumericField cityCodeField = new NumericField(this, 5, -1);
            cityCodeField.setLayout(1, 2, 1, 0);
            cityCodeField.inputType = 11;
            cityCodeField.setLabel(StringTable.getChars(224), 0);
            this.items[5] = cityCodeField;
        }
        
        if(AppConstants.dialLayout == 3)
        {
            NumericField cscCodeField = new NumericField(this, 6, -1);
            cscCodeField.setLayout(1, 2, 1, 0);
            cscCodeField.inputType = 1;
            cscCodeField.setLabel(StringTable.getChars(236), 0);
            this.items[6] = cscCodeField;
        }

        NumericField subscriberField = new NumericField(this, 3, 1);
        subscriberField.setLayout(1, 2, 1, 0);
        subscriberField.setLabel(StringTable.getChars(227), 0);
        // Flag 4 starts on the subscriber field; refreshItems moves it between this field and the
        // city field (or relabels the area code in layout 1) as the mode changes.
        subscriberField.setFlag(4, true);
        this.items[3] = subscriberField;

        NumericField extensionField = new NumericField(this, 4, -1);
        extensionField.setLayout(1, 2, 1, 0);
        extensionField.setLabel(StringTable.getChars(223), 0);

        // the extension field only exists when the configuration enables it
        if(Config.extensionMode != 0)
        {
            this.items[4] = extensionField;
            if(Config.extensionMode == 2)
            {
                extensionField.inputType = 11;
            }
        }

        FormItem okItem = new FormItem(this, 7);
        okItem.setLayout(1, 0, 0, 0);
        // Adds half a button-font line plus one pixel of space above the OK button.
        okItem.spacing += (AppConstants.buttonFont.lineHeight >> 1) + 1;
        okItem.setText(StringTable.getString(392), 1, (-1));
        okItem.setFlag(8, true);
        // The OK button is a quarter of the form width wide.
        okItem.setSize(width >> 2, (-1));

        this.items[7] = okItem;

        // the order of the fields depends on the dialing layout
        if(AppConstants.dialLayout == 1)
        {
            // Layouts 1 and 2 put the country row after the prefix and give it smallGap; layout 3
            // places the country first.
            addItem(this.items[2]);
            addItem(this.items[3]);
            addItem(this.items[1]);
            addItem(this.items[0]);
            this.items[0].spacing += smallGap;
            addItem(this.items[4]);
            addItem(this.items[7]);
        }
        else if(AppConstants.dialLayout == 2)
        {
            addItem(this.items[5]);
            addItem(this.items[2]);
            addItem(this.items[3]);
            addItem(this.items[1]);
            addItem(this.items[0]);
            this.items[0].spacing += smallGap;
            addItem(this.items[4]);
            addItem(this.items[7]);                        
        }
        else if(AppConstants.dialLayout == 3)
        {
            addItem(this.items[0]);
            addItem(this.items[2]);
            addItem(this.items[3]);
            addItem(this.items[5]);
            addItem(this.items[6]);
            addItem(this.items[1]);
            addItem(this.items[4]);
            addItem(this.items[7]);
        }
        else
        {
            // For any other layout, every non-null slot is added in id order.
            for(int i = 0; i < 8; ++i)
            {
                if(this.items[i] == null)
                {
                    continue;
                }
                addItem(this.items[i]);
            }
        }

        // Pushes the OK button down by the unused height, capped at bigGap. For example, 100 free
        // pixels with bigGap 48 add 48; a value of 1 or less adds nothing.
        int leftover = freeHeight();
        if (leftover > 1)
        {
            leftover = leftover < bigGap ? leftover : bigGap;
            this.items[7].spacing += leftover;
        }

        this.selectors = new Command[8];
        // Uses 392, the same number as the OK button's text, and onCommand maps this command to
        // the OK action.
        this.selectors[0] = new Command((short) 392);
        this.selectors[1] = new Command((short) 428);
        this.selectors[2] = new Command((short) 472);
        this.selectors[4] = new Command((short) 423);
        this.selectors[5] = new Command((short) 424);
        this.selectors[6] = new Command((short) 471);
        
        // Fixes the command order: soft command 6, then selectors 0 to 2, then soft commands 9 and
        // 8 at the empty slot 3, then selectors 4 to 6, and soft command 0 last.
        super.addSoftCommand(6);
        for(int j = 0; j < 8; ++j)
        {
            if(this.selectors[j] == null)
            {
                if(j == 3)
                {
                    addSoftCommand(9);
                    addSoftCommand(8);
                }
                continue;
            }
            addCommand(this.selectors[j]);
        }
        super.addSoftCommand(0);
    }
    
    protected final void paint(Graphics g)
    {    
        // Draws a separator across the top of the header, then the title centred at x = width / 2.
        // The anchor 17 matches Graphics.HCENTER | Graphics.TOP.
        g.drawLine(0, 0, width, 0);

        int y = 0 + (1 + UiMetrics.padding);
        int x = width >> 1;

        this.font.drawChars(this.titleChars, g, x, y, 17);
    }
    
    /**
     * Re-enables every item, then applies the read-only lock or the current mode (4 or 5), lays
     * out again and, when focusFirst is true, focuses the first editable field for the layout.
     */
    private void refreshItems(boolean focusFirst)
    {
        // Every item is re-enabled first so that a lock from an earlier call does not carry over.
        for(int i = 0; i < 8; ++i)
        {
            setItemEnabled(i, true);
        }
        
        // read-only settings lock the code fields
        if (this.dialSettings.isReadOnly())
        {
            // Only the city, area, subscriber and extension slots are locked; the prefix, carrier
            // and country rows stay editable.
            setItemEnabled(5, false);
            setItemEnabled(2, false);
            setItemEnabled(3, false);
            setItemEnabled(4, false);
            // selectors[4] is always created in initLayout, so it is dereferenced without a null
            // check here and in case 5.
            this.selectors[4].enabled = false;
            if (this.selectors[5] != null)
            {
                this.selectors[5].enabled = false;
            }
        }
        else
        {
            switch (this.mode)
            {
                case 4:
                    // The active mode's own command is disabled and the other mode's command is
                    // enabled; case 5 mirrors this.
                    this.selectors[4].enabled = false;
                    if (this.selectors[5] != null)
                    {
                        this.selectors[5].enabled = true;
                    }

                    this.items[3].setFlag(4, true);
                    if(AppConstants.dialLayout == 1)
                    {
                        NumericField areaCodeItem = (NumericField) this.items[2];
                        areaCodeItem.setLabel(StringTable.getChars(234), 0);

                        if(AppConstants.freeFormAreaCode)
                        {
                            areaCodeItem.inputType = -1;
                        }
                        else
                        {
                            areaCodeItem.inputType = 1;
                        }
                    }
                    else if (this.items[5] != null)
                    {
                        this.items[5].setFlag(4, false);
                    }
                    
                    // dialMode is 0 for mode 4 and 1 for mode 5.
                    this.dialSettings.dialMode = 0;
                    break;
                    
                case 5:
                    this.selectors[5].enabled = false;
                    if (this.selectors[4] != null)
                    {
                        this.selectors[4].enabled = true;
                    }
                    
                    this.items[3].setFlag(4, false);
                    if(AppConstants.dialLayout == 1)
                    {
                        NumericField areaCodeItem = (NumericField) this.items[2];
                        areaCodeItem.setLabel(StringTable.getChars(226), 0);
                        areaCodeItem.inputType = 1;
                    }
                    else if (this.items[5] != null)
                    {
                        this.items[5].setFlag(4, true);
                    }
                    
                    this.dialSettings.dialMode = 1;
                    break;

                default:
                    break;
            }
        }

        // Runs after the labels, input types and flags change so that sizes are recomputed before
        // repainting.
        layoutItems();
        super.invalidate(false);
        
        if (focusFirst)
        {
            // The default 1 applies only to layouts other than 1, 2 and 3. Layouts 1 and 3 use 2
            // (area code) and layout 2 uses 5 (city code).
            int focusIndex = 1;
            if (AppConstants.dialLayout == 1 || AppConstants.dialLayout == 3)
            {
                focusIndex = 2;
            }
            else if (AppConstants.dialLayout == 2)
            {
                focusIndex = 5;
            }
            
            super.scrollTo(0, false);
            super.selectItem(focusIndex, true);
        }
    }
    
    protected final boolean updateSelector()
    {
        // Selector 1 is enabled only for a selected flag-3 item whose padding is 0 to 3 and for
        // which DialSettings.getCodeList returns a list. Padding 1 requests the list with true,
        // and 0, 2 and 3 request it with false. The method always returns true.
        FormElement item = getSelectedItem();

        boolean enabled = false;
        if(item != null)
        {
            if (item.hasFlag(3))
            {
                short padding = ((NumericField) item).padding;
                if(padding > -1 && padding < 4)
                {
                    enabled = true;
                    
                    if(DialSettings.getCodeList(padding == 1) == null)
                    {
                        enabled = false;
                    }
                }
            }      
        }
        
        this.selectors[1].enabled = enabled;
        return true;
    }
    
    public final void clearItemText()
    {
        // After the base clears, only flag-3 items (the ones the command code treats as
        // NumericField) have their text wiped. dirty is set so the next loadCountryData reloads
        // and refreshes.
        super.clearItemText();
        
        for(int i = 0; i < 8; ++i)
        {
            FormElement item = this.items[i];
            if(item != null)
            {
                if(item.hasFlag(3))
                {
                    item.setText(null);
                }
            }
        }
        
        this.dirty = true;
    }

    public final void loadCountryData()
    {
        if (this.dirty)
        {
            // With a fixed country only the row text is set; the flag, the selected index and the
            // extension input type are left unchanged.
            if(AppConstants.fixedCountry)
            {
                this.items[0].setText("** Israel **");
            }
            else 
            {
                this.selectedIndex = DialSettings.getSelectedCountry();
                this.countryNames = DialSettings.getCountryNames();
                this.flags = DialSettings.getCountryFlags();
                
                // A negative selected index leaves the country row as it was.
                if(this.selectedIndex >= 0)
                {
                    this.items[0].setImage(this.flags[this.selectedIndex], true);
                    this.items[0].setText(this.countryNames[this.selectedIndex]);
                }
            
                if(this.items[4] != null)
                {
                    // Those country codes force input type 11. Any other code gets 11 only when
                    // extensionMode is 2, and 1 otherwise.
                    String countryCode = DialSettings.getCountryCode();
                    
                    if (countryCode.equals("DE--") || countryCode.equals("FR--") || countryCode.startsWith("US"))// Germany, France or US
                    {
                        NumericField extensionItem = (NumericField) this.items[4];
                        extensionItem.inputType = 11;
                    }
                    else
                    {
                        NumericField extensionItem = (NumericField) this.items[4];
                        extensionItem.inputType = Config.extensionMode == 2 ? 11 : 1;
                    }
                }
            }

            // dirty is still true here, so refreshItems also scrolls to the top and focuses the
            // first field. Clearing dirty afterwards makes repeated calls do nothing.
            refreshItems(this.dirty);
            this.dirty = false;
        }
    }

    public final void onReset()
    {
        super.onReset();
        // Restores mode 4 and clears the numeric fields, but dirty is not set and refreshItems is
        // not called, so labels and flags change only on the next refresh.
        this.mode = 4;
        for(int i = 0; i < 8; ++i)
        {
            FormElement item = this.items[i];
            if(item != null)
            {
                if(item.hasFlag(3))
                {
                    item.setText(null);
                }
            }
        }        
    }

    public final void onCommand(Command cmd)
    {
        int i = -1;
        // Matches by identity against the selector slots; an unknown command leaves i at -1 and
        // falls through to super.onCommand.
        for(int j = 0; j < 8; ++j)
        {
            if(cmd == this.selectors[j])
            {
                i = j;
                break;
            }
        }

        switch(i)
        {
                case 0:

                    onItemAction(this.items[7]);
                    return;

                case 4:
                case 5:

                    // Reselecting the current mode skips the refresh, but the menu is closed
                    // either way.
                    if(i != this.mode)
                    {
                        this.mode = i;
                        this.refreshItems(true);
                    }
                    
                    super.closeMenu();
                    return;

                case 2:

                    // Marked dirty before the picker opens, so the next loadCountryData call
                    // reloads the chosen country.
                    dirty = true;
                    this.manager.show(this.countryPicker);
                    return;

                case 1:
                {
                    // Repeats the flag and padding checks from updateSelector but not the
                    // getCodeList check. The menu closes only when nothing is selected; the other
                    // early returns skip super.onCommand.
                    FormElement item = this.getSelectedItem();
                    
                    if(item == null)
                    {
                        super.closeMenu();
                        return;
                    }
                    
                    if(!item.hasFlag(3))
                    {
                        return;
                    }
                    
                    short padding = ((NumericField) item).padding;
                    if(padding <= -1 || padding >= 4)
                    {
                        return;
                    }
                    
                    ListMenuScreen.initMenu(this.listBox, item.id);
                    return;
                }

                case 7:
                    
                    manager.showHelp(601, 0);
                    return;
                    
                case 6:
                {
                    // The selection is captured before clearing so that focus can return to it
                    // after layoutItems. Slots 1, 2 and 3 always exist, so they are cleared
                    // without null checks.
                    FormElement item = this.getSelectedItem();
                    
                    this.invalidate(false);
                    ((NumericField) this.items[1]).setText(null);
                    ((NumericField) this.items[2]).setText(null);
                    
                    // items[5], items[4] and items[6] depend on layout and extensionMode, so they are
                    // cleared only when present.
                    if(this.items[5] != null)
                    {
                        ((NumericField) this.items[5]).setText(null);
                    }

                    if(this.items[4] != null)
                    {
                        ((NumericField) this.items[4]).setText(null);
                    }
                    if(this.items[6] != null)
                    {
                        ((NumericField) this.items[6]).setText(null);
                    }
                    ((NumericField) this.items[3]).setText(null);
                    this.layoutItems();
                    
                    setFocus(item, true);
                    return;
                }
                    
            default:
                break;
        }
        
        super.onCommand(cmd);
    }

    protected final void onItemAction(FormElement item)
    {
        switch (item.id)
        {
                case 0:

                    // Selecting the country row behaves like command 2.
                    dirty = true;
                    this.manager.show(this.countryPicker);
                    break;

                case 1:
                case 2:
                case 3:
                    
                    // Slots 1 to 3 open the list menu for their id, without the padding or
                    // code-list checks used for command 1.
                    ListMenuScreen.initMenu(this.listBox, item.id);
                    return;
                    
                case 7:
                    
                    // All outputs are reset first so values from an earlier save cannot be passed
                    // again.
                    this.prefixCode = this.areaCode = this.carrierCode = this.cityCode = this.subscriberNumber = this.extension = null;

                    this.prefixCode = ((NumericField) this.items[1]).text;
                    if (Config.extensionMode != 0)
                    {
                        this.extension = ((NumericField) this.items[4]).text;
                    }
                    
                    if (AppConstants.dialLayout == 3)
                    {
                        this.carrierCode = ((NumericField) this.items[6]).text;
                        
                        // In layout 3, an empty or blank prefix drops the extension. Otherwise a
                        // non-blank carrier is appended after a comma; for example, prefix "0" and
                        // carrier "12" give "0,12". The blank test trims, but the untrimmed text
                        // is appended.
                        if (this.prefixCode == null || this.prefixCode.trim().length() == 0)
                        {
                            this.extension = null;
                        }
                        else
                        {                            
                            if (this.carrierCode != null && this.carrierCode.trim().length() != 0)
                            {
                                this.prefixCode += ("," + this.carrierCode);
                            }
                        }
                    }
                            
                    // Mode 4 sends the area code and the city code (when slot 5 exists) with no
                    // subscriber number. Mode 5 sends the area code and subscriber number with no
                    // city code.
                    switch (this.mode)
                    {
                        case 4:
                            
                            this.areaCode = ((NumericField) this.items[2]).text;
                            if (this.items[5] != null)
                            {
                                this.cityCode = ((NumericField) this.items[5]).text;
                            }
                            break;
                            
                        case 5:
                            
                            this.areaCode = ((NumericField) this.items[2]).text;
                            this.subscriberNumber = ((NumericField) this.items[3]).text;
                            break;
                            
                        default:
                            break;
                    }
                    
                    // carrierCode is not passed on its own; it only reaches saveCodes as part of
                    // prefixCode.
                    this.dialSettings.saveCodes(this.prefixCode, this.areaCode, this.cityCode, this.subscriberNumber, this.extension);
    
                    break;
                    
            default:
                break;

        }
    }

    final void setItemText(String text, int i)
    {
        FormElement item = null;
        
        // An index outside 0 to 7 or an empty slot is ignored; for example, index 6 in layout 1
        // does nothing.
        if(i >= 0 && i < 8)
        {
            item = this.items[i];
        }

        if(item != null)
        {
            item.setText(text);
        }
    }    
}
