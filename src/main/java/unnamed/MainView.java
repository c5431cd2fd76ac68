package unnamed;

/**
 * The main view a brand MIDlet creates (BaseMidlet.createScreen).
 */
public class MainView {
}
