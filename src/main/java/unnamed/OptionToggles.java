package unnamed;

/**
 * Handler 5, owner of the settings form (SettingsForm): applies the toggles and redraws.
 */
public class OptionToggles extends Handler {

    public OptionToggles(int index, Game owner) {
        super(index, owner);
    }

    /**
     * Flips the given bits of the address-book search fields.
     */
    public void toggleFlags(int bits) {
        // XOR flips only the given bits, so two calls with the same bits restore the original
        // value.
        Settings.searchFields ^= bits;
        this.owner.invalidate();
    }

    /**
     * Flips the given bits of the instruction options.
     */
    public void toggleExtraFlags(int bits) {
        Settings.instructionOptions ^= bits;
        this.owner.invalidate();
    }

    /**
     * Switches voice prompts on or off.
     */
    public void setEnabled(boolean enabled) {
        // The same flag that NavigationHost.setSound writes and writeBuffer reads.
        Settings.soundOn = enabled;
        this.owner.invalidate();
    }
}
