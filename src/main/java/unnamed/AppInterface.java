package unnamed;

/**
 * The application as seen by its parts.
 */
public interface AppInterface {
}
