/*
 * Checked exception that carries only a message and adds no state beyond its serialVersionUID.
 */
package soja.database;

public class UnsupportedTypeException extends Exception {

	/**
	 * Use <code>serialVersionID<code> for interoperability.
	 * Make sure to change the version number if you modify classes 
	 * which this class depends on, and which objects of this class are
	 * likely to be serialized.
	 */
	private static final long serialVersionUID = -8883810592816166748L;
	

	/**
	 * The message is passed straight to Exception.
	 */
	public UnsupportedTypeException(String message) {
		super(message);
	}
}
