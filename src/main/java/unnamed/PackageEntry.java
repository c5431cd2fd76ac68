/*
 * Keeps the package name and rate of one numbered entry from a string-keyed table, together with
 * its index. For index 2 they come from the keys pk.2.pkg and pk.2.rate; a missing key leaves its
 * field null.
 */
package unnamed;

import java.util.Hashtable;

public class PackageEntry {
	public int id;
	public String pkg;
	public String rate;
	private String prefix;

	// reads the "pk.<index>.*" entries from the table
	public PackageEntry(int index,Hashtable table)  {
		id = index;
		prefix = "pk." + Integer.toString(index);

		pkg = (String)table.get(prefix+".pkg");

		table.get(prefix+".name");
		table.get(prefix+".desc");
		rate = (String)table.get(prefix+".rate");

		table.get(prefix+".currency");
	}

	@SuppressWarnings("UnusedDeclaration")
	public PackageEntry() {
	}
}
