/*
 * Declares a Handler subclass that adds nothing; its constructor only passes index and owner to
 * Handler.
 */
package unnamed;

public class Handler499 extends Handler {

    public Handler499(int index, Game owner) {
        super(index, owner);
    }
}
