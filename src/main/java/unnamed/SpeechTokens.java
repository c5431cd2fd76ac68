package unnamed;

/**
 * Maps instruction codes, fixed phrases and road-name text to sound indexes (the numbering of
 * SoundManager.soundTimes). A result below 0 or null means that no sound is defined.
 */
public final class SpeechTokens {

    private SpeechTokens() {
    }

    /**
     * Sound index of a fixed phrase (0 intro, 1 number prefix, 2 highway entry, 3 marker, 4 "HWY",
     * 5 "RT", 6 to 9 exit texts, 42 alternative intro); -1 when not defined.
     */
    public static int token(int id) {
        return -1;
    }

    /**
     * Sound indexes for an instruction code (see RouteLabels.encodeSign), or null.
     */
    public static int[] tokensFor(int code) {
        return null;
    }

    /**
     * Sound indexes that speak the given text, or null.
     */
    public static int[] tokensForText(String text) {
        return null;
    }
}
