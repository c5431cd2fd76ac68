/*
 * A Handler subclass that only passes its index and owner on.
 */
package unnamed;

public class AppRef extends Handler {

    public AppRef(int index, Game owner) {
        super(index, owner);
    }
}
