/*
 * Callback that receives a boolean value through onChanged.
 */
package unnamed;

public interface ValueListener {
    void onChanged(boolean newValue);
}
