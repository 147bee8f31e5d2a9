/*
 * Pairs a name with an object; both are set only in the constructor and read through getters.
 */
package soja.database;

public class Value {
	private String name;

	private Object object;

	public Value(String name, Object value) {
		this.name = name;
		this.object = value;
	}

	public String getName() {
		return name;
	}

	public Object getObject() {
		return object;
	}
}
