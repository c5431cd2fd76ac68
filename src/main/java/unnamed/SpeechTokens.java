package unnamed;

/**
 * Maps instruction codes, fixed phrases and road-name text to sound indexes (the numbering of
 * SoundManager.soundTimes). A result below 0 or null means that no sound is defined.
 * <p>
 * The prompts: 0 to 9 and 42 the fixed phrases (their own ids); for an instruction code (see
 * RouteLabels.encodeSign) 10 to 13 the stage (delta 1 to 4), 14 to 18 the junction (operand 1 to
 * 5), then 19 to 24 the description (bits 16 to 18, 1 to 6) or, at a roundabout, 25 to 40 the
 * exit (bits 8 to 11). Road types and the destination variants have no prompt of their own, nor
 * have road names.
 */
public final class SpeechTokens {

    private SpeechTokens() {
    }

    /**
     * Sound index of a fixed phrase (0 intro, 1 number prefix, 2 highway entry, 3 marker, 4 "HWY",
     * 5 "RT", 6 to 9 exit texts, 42 alternative intro); -1 when not defined.
     */
    public static int token(int id) {
        // Ids 10 to 41 belong to instruction codes, not to fixed phrases.
        return ((id >= 0 && id <= 9) || id == 42) ? id : -1;
    }

    /**
     * Sound indexes for an instruction code (see RouteLabels.encodeSign), or null.
     */
    public static int[] tokensFor(int code) {
        // E.g. code 0x30021: junction 1, delta 2, description 3, giving {11, 14, 21}.
        int junction = code & 0xf;
        int delta = (code >> 4) & 0x7;
        if (junction < 1 || junction > 5 || delta < 1 || delta > 4) {
            return null;
        }
        // At a roundabout (junction 2) bits 8 to 11 select the exit, prompt 25 for exit 0 up to
        // 40.
        int detail = (junction == 2) ? 25 + ((code >> 8) & 0xf) : 18 + ((code >> 16) & 0x7);
        // Only outside a roundabout, and only with description bits 0: no description prompt, just
        // stage and junction.
        if (detail == 18) {
            return new int[] {9 + delta, 13 + junction};
        }
        return new int[] {9 + delta, 13 + junction, detail};
    }

    /**
     * Sound indexes that speak the given text, or null.
     */
    public static int[] tokensForText(String text) {
        // Always null: road names have no prompts.
        return null;
    }
}
