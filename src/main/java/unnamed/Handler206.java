/*
 * A Handler subclass that adds nothing; it only forwards its constructor arguments.
 */
package unnamed;

public class Handler206 extends Handler {

    public Handler206(int index, Game owner) {
        super(index, owner);
    }
}
