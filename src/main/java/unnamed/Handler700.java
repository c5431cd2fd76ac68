/*
 * Declares a Handler subclass that only forwards its index and owner to Handler's constructor.
 */
package unnamed;

public class Handler700 extends Handler {

    public Handler700(int index, Game owner) {
        super(index, owner);
    }
}
