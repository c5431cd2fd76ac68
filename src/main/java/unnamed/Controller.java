/*
 * Contract for a component driven through a start, pause, stop and reset lifecycle and polled
 * through update.
 */
package unnamed;

public interface Controller {
	public void reset( ) ;

	public int getState( ) ;

	public void pause( ) ;

	public void resume( ) ;

	public void start( ) ;

	public void stop( ) ;

	public void close( ) ;

	public void update( ) ;
} // end of interface Controller
