/*
 * Checked exception for a missing role, created with or without a message.
 */
package soja.sysmanager;

/**
 * 角色不存在
 */
public class RoleNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public RoleNotFoundException() {
		super();
	}

	public RoleNotFoundException(String message) {
		super(message);
	}
}
