/*
 * Checked exception, without a message, signalling that a role already exists.
 */
package soja.sysmanager;

/**
 * 角色已经存在
 */
public class RoleAlreadyExistsException extends Exception {

	private static final long serialVersionUID = 1L;

	public RoleAlreadyExistsException() {
		super();
	}
}
