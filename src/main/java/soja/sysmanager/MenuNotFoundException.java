/*
 * Checked exception for a menu that cannot be found, carrying a message.
 */
package soja.sysmanager;

/**
 * 菜单不存在
 */
public class MenuNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public MenuNotFoundException(String message) {
		super(message);
	}
}
