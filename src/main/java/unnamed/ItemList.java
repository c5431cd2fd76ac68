/*
 * Keeps ListItem references in an array that grows by five slots whenever add finds it full. count
 * is the next free slot, and clear sets head and tail to -1.
 */
package unnamed;

/**
 * Growable list of items with two index markers.
 */
public final class ItemList {
    public ListItem[] items = new ListItem[10];
    public int count;
	public int head;
    public int tail;

    public ItemList() {
		this.clear();
	}

    public final void clear() {
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) items[i].reset();
        }
        count = 0;
        head = -1;
        tail = -1;
		
    }
    
	public final void add(ListItem item) {
		// ensureCapacity
		if (count == items.length) {
			ListItem larger[] = new ListItem[count + 5];
			System.arraycopy(items, 0, larger, 0, count);
			items = larger;
		} 
		items[count] = item;	
		count++;
	}
}
