/*
 * A ContactRecord.Source that carries one more value, a number held as text.
 */
package unnamed;

public class NumberSource extends ContactRecord.Source {
    public String number;
}
