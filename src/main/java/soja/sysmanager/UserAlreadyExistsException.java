/*
 * Checked exception, without a message, signalling that a user already exists.
 */
package soja.sysmanager;

/**
 * 用户已经存在
 */
public class UserAlreadyExistsException extends Exception {

	private static final long serialVersionUID = 1L;

	public UserAlreadyExistsException() {
		super();
	}
}
