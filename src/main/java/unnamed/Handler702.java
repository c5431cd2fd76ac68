/*
 * Declares a Handler subclass adding no state or behaviour; the constructor just calls super with
 * index and owner.
 */
package unnamed;

public class Handler702 extends Handler {

    public Handler702(int index, Game owner) {
        super(index, owner);
    }
}
