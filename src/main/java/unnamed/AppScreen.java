package unnamed;

/**
 * The application's screen; owns the image loader.
 */
public class AppScreen extends Screen {
}
