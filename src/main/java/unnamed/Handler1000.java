/*
 * A Handler subclass that adds nothing; it only forwards its constructor arguments.
 */
package unnamed;

public class Handler1000 extends Handler {

    public Handler1000(int index, Game owner) {
        super(index, owner);
    }
}
