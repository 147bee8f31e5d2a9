/*
 * Decorates a Menu so reads pass straight through to the wrapped menu. The one mutator, set, first
 * runs AuthCheck.checkTopSystemRight with the stored Authorization. getParentMenu and getSubMenus
 * wrap what they return in new proxies sharing that Authorization, so the check follows a caller
 * anywhere in the tree they walk.
 */
package soja.sysmanager.proxy.local;

import java.util.List;

import soja.base.Permission;
import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Menu;
import soja.sysmanager.util.AuthCheck;

public class LocalMenuProxy implements Menu {
	/**
	 * Fixed id used by Java serialization for this class.
	 */
	private static final long serialVersionUID = 4900284057005856672L;
	/**
	 * The real menu; every getter returns its value unchanged.
	 */
	private Menu menu;
	/**
	 * Passed on to each proxy created for parent or sub-menus.
	 */
	private Authorization authorization;
	
	/**
	 * The parameter spelled authoriation is stored in authorization.
	 */
	public LocalMenuProxy(Menu menu, Authorization authoriation){
		this.menu = menu;
		this.authorization = authoriation;
	}

	public String getMenuId() throws UnauthorizedException {
		return this.menu.getMenuId();
	}

	public String getParentMenuId() throws UnauthorizedException {
		return this.menu.getParentMenuId();
	}

	public Menu getParentMenu() throws UnauthorizedException {
		Menu parentMenu = this.menu.getParentMenu();
		// A null parent stays null instead of becoming a proxy around null.
		return parentMenu == null ? null : new LocalMenuProxy(parentMenu, authorization);
	}

	public int getLevel() throws UnauthorizedException {
		return this.menu.getLevel();
	}

	public String getMenuName() throws UnauthorizedException {
		return this.menu.getMenuName();
	}

	public String getMenuNum() throws UnauthorizedException {
		return this.menu.getMenuNum();
	}

	public String getOperatorType() throws UnauthorizedException {
		return this.menu.getOperatorType();
	}

	public String getOperatorLink() throws UnauthorizedException {
		return this.menu.getOperatorLink();
	}

	public String getOtherProp() throws UnauthorizedException {
		return this.menu.getOtherProp();
	}

	public Permission getPermission() throws UnauthorizedException {
		return this.menu.getPermission();
	}

	public void set(String parentMenuId, String menuName, String menuNum, String operatorType, String operatorLink, String otherProp, Permission permission) throws UnauthorizedException {
		// Runs before delegation, so if the check throws, the wrapped menu is never changed.
		AuthCheck.checkTopSystemRight(this.authorization);
		this.menu.set(parentMenuId,menuName,menuNum,operatorType,operatorLink,otherProp,permission);

	}

	public List getSubMenus() throws UnauthorizedException {
		// Reuses the manager's helper, so sub-menus are wrapped just as in
		// LocalMenuManagerProxy.getSubMenus.
		return LocalMenuManagerProxy.toLocalMenuList(this.menu.getSubMenus(), authorization);
	}

}
