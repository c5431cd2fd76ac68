package unnamed;

import java.util.Stack;

/**
 * Pool of reusable scan results.
 */
public class ScanResultPool {

    /**
     * Stack's own methods are synchronized. The entries are cast back to ScanResult.
     */
    private final Stack free = new Stack();

    /**
     * Returns a free result from the pool, or a new one when the pool is empty.
     */
    public ScanResult obtain() {
        if (free.isEmpty()) {
            return new ScanResult();
        }
        return (ScanResult) free.pop();
    }

    /**
     * Gives a result back to the pool.
     */
    public void release(ScanResult result) {
        if (result != null) {
            // Reset before pooling, so obtain never hands out old data; a null result is ignored.
            result.reset();
            free.push(result);
        }
    }
}
