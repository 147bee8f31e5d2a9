/*
 * Checked exception for a user that cannot be found, carrying a message.
 */
package soja.sysmanager;

/**
 * 用户不存在
 */
public class UserNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public UserNotFoundException(String message) {
		super(message);
	}
}
