/*
 * Holds an index from an IndexTable lookup; construction always sets flag to true.
 */
package unnamed;

final class IndexedItem extends LookupResult {
    boolean flag;
    int index;

    private IndexedItem(IndexTable owner, int index, byte flag) {
        this.index = index;
        this.flag = true;
    }

    IndexedItem(IndexTable owner, int index) {
        this(owner, index, (byte)0);
    }

}
