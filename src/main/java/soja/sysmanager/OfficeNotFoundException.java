/*
 * Checked exception for a missing office. It can be created with no message, with a message, or
 * with a message and its underlying cause.
 */
package soja.sysmanager;

/**
 * 单位不存在
 */
public class OfficeNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public OfficeNotFoundException() {
		super();
	}

	public OfficeNotFoundException(String message) {
		super(message);
	}

	public OfficeNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
