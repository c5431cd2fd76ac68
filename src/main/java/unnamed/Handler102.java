/*
 * A Handler subclass that adds nothing; it only forwards its constructor arguments.
 */
package unnamed;

public class Handler102 extends Handler {

    public Handler102(int index, Game owner) {
        super(index, owner);
    }
}
