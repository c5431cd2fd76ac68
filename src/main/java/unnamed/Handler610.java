/*
 * Declares a Handler subclass whose sole constructor hands its index and owner to the superclass.
 */
package unnamed;

public class Handler610 extends Handler {

    public Handler610(int index, Game owner) {
        super(index, owner);
    }
}
