/*
 * Checked exception, without a message, signalling that an office already exists.
 */
package soja.sysmanager;

/**
 * 单位已经存在
 */
public class OfficeAlreadyExistsException extends Exception {

	private static final long serialVersionUID = 1L;

	public OfficeAlreadyExistsException() {
		super();
	}
}
