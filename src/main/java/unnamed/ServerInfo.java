/*
 * Holds one address string; getAddress returns it, null until set.
 */
package unnamed;

public class ServerInfo {
    public String address;

    public String getAddress() {
        return this.address;
    }
}
