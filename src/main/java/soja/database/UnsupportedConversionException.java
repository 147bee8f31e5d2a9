/*
 * Checked exception that carries only a message and adds no state beyond its serialVersionUID.
 */
package soja.database;

public class UnsupportedConversionException extends Exception {

	/**
	 * Use <code>serialVersionID<code> for interoperability.
	 * Make sure to change the version number if you modify classes 
	 * which this class depends on, and which objects of this class are
	 * likely to be serialized.
	 */
	private static final long serialVersionUID = -3778808917429127487L;
	

	/**
	 * The message is passed straight to Exception.
	 */
	public UnsupportedConversionException(String message) {
		super(message);
	}
}
