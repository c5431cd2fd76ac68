package unnamed;

/**
 * A screen that owns resource loaders.
 */
public class Screen {
}
