/*
 * Handler that passes index and owner straight to Handler's constructor.
 */
package unnamed;

public class SecondaryHandler extends Handler {

    public SecondaryHandler(int index, Game owner) {
        super(index, owner);
    }
}
