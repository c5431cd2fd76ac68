/*
 * Callback receiving a readiness signal and typed string messages from a MessageSource.
 */
package unnamed;

public interface MessageListener {

	public void onReady();

	public void onMessage( MessageSource source, byte type, String val );

}
