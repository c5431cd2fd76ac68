/*
 * A ContactRecord.Source that carries one more value, a display name string.
 */
package unnamed;

public class NamedSource extends ContactRecord.Source {
    public String displayName;
}
