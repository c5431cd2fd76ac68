package unnamed;

/**
 * A source of typed messages (MessageListener).
 */
public interface MessageSource {
}
