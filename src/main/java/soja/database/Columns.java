/*
 * A column built without a name whose text forms return its name and whose getObject returns null.
 */
package soja.database;

public class Columns extends Column {

	public Columns() {
		super(null);
	}

	@Override
	public String toString() {
		return getName();
	}

	public String getString() {
		return getName();
	}

	public Object getObject() {
		return null;
	}

}
