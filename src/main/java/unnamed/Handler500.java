/*
 * Declares a Handler subclass with no members of its own beyond a constructor forwarding index and
 * owner.
 */
package unnamed;

public class Handler500 extends Handler {

    public Handler500(int index, Game owner) {
        super(index, owner);
    }
}
