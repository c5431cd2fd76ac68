package unnamed;

/**
 * A right-to-left language (Hebrew, Arabic).
 */
public class RtlLayout extends Language {
    /**
     * isRtl goes to Language as given; this class does not force it to true.
     */
    public RtlLayout(boolean isRtl) {
        super(isRtl);
    }
}
