package unnamed;

/**
 * Told when a busy slider finishes.
 */
public interface SliderListener {
    public void onSliderFinished(boolean finished);
}
