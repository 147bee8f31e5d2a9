/*
 * Wraps another MenuManager so that menu writes are gated on the caller's rights and menus handed
 * back carry the caller's Authorization. The reads getMenus, getMenu, getMainMenu and getSubMenus
 * delegate and then wrap each result in a LocalMenuProxy. createMenu, deleteMenu and setRoles
 * first require the user to hold advanced SYSTEM_RIGHTS and to belong to an office with no parent.
 * If that test fails, they throw UnauthorizedException before reaching the delegate. The
 * Authorization is fixed at construction and shared with every proxy this class creates.
 */
package soja.sysmanager.proxy.local;

import java.util.ArrayList;
import java.util.List;

import soja.base.Permission;
import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Menu;
import soja.sysmanager.MenuManager;
import soja.sysmanager.MenuNotFoundException;
import soja.sysmanager.OfficeNotFoundException;
import soja.sysmanager.Role;
import soja.sysmanager.util.AuthCheck;

public class LocalMenuManagerProxy implements MenuManager {
	/**
	 * The delegate that does the real work; each method ends by calling it.
	 */
	private MenuManager menuManager;
	/**
	 * Passed to each LocalMenuProxy built here, so menu-level writes check the same user.
	 */
	private Authorization authorization;
	
	

	public LocalMenuManagerProxy( MenuManager menuManager, Authorization authorization){
		this.menuManager = menuManager;
		this.authorization = authorization;
	}
	
	public List getMenus( Role role ) throws UnauthorizedException {
		// The delegate's list is copied into proxies rather than returned directly.
		return toLocalMenuList(menuManager.getMenus(role), authorization);
	}
	
	public Menu getMenu(String menuId) throws UnauthorizedException, MenuNotFoundException {
		return new LocalMenuProxy(menuManager.getMenu(menuId), authorization);
	}

	public Menu getMainMenu() throws UnauthorizedException, MenuNotFoundException {
		return new LocalMenuProxy(menuManager.getMainMenu(), authorization);
	}

	public Menu createMenu(String menuId, String parentMenuId, String menuName, String menuNum, String operatorType, String operatorLink, String otherProp, Permission permission) throws UnauthorizedException {
		try{
			// Runs before authorization is dereferenced in the rights test below.
			AuthCheck.checkNotNull(this.authorization);
			// Both tests must pass. For example, an admin whose office has a parent is refused
			// even with SYSTEM_RIGHTS.
			if( ! authorization.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS)
				|| authorization.getUser().getOffice().getOfficeParent()!=null ){
				throw new UnauthorizedException("只有顶级单位的系统管理员才能管理菜单的信息");
			}
		}catch(OfficeNotFoundException e){
			SojaLog.log(SojaLevel.WARNING,e);
			throw new UnauthorizedException("系统内部错误!");
		}
		// Reached only after the check passes; the created menu is returned as the delegate gave
		// it, not wrapped.
		return menuManager.createMenu(menuId, parentMenuId, menuName, menuNum, operatorType, operatorLink, otherProp, permission);
	}

	public boolean deleteMenu(Menu menu) throws UnauthorizedException {
		try{
			AuthCheck.checkNotNull(this.authorization);
			if( ! authorization.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS)
				|| authorization.getUser().getOffice().getOfficeParent()!=null ){
				throw new UnauthorizedException("只有顶级单位的系统管理员才能管理菜单的信息");
			}
		}catch(OfficeNotFoundException e){
			SojaLog.log(SojaLevel.WARNING,e);
			throw new UnauthorizedException("系统内部错误!");
		}
		// Same gate as createMenu; the delegate's boolean result is passed back unchanged.
		return menuManager.deleteMenu(menu);
	}

	public List getRoles(String menuId) throws UnauthorizedException {
		// Delegated with no rights test, and the list is returned as is.
		return menuManager.getRoles(menuId);
	}

	public boolean setRoles(Menu menu, String[] roleIds) throws UnauthorizedException {
		try{
			AuthCheck.checkNotNull(this.authorization);
			if( ! authorization.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS)
				|| authorization.getUser().getOffice().getOfficeParent()!=null ){
				throw new UnauthorizedException("只有顶级单位的系统管理员才能管理菜单的信息");
			}
		}catch(OfficeNotFoundException e){
			SojaLog.log(SojaLevel.WARNING,e);
			throw new UnauthorizedException("系统内部错误!");
		}
		return menuManager.setRoles(menu,roleIds);
	}

	public List getSubMenus(Menu menu) throws UnauthorizedException {
		return toLocalMenuList(menuManager.getSubMenus(menu), authorization);
	}

	/**
	 * Copies into a new list, wrapping each menu in a LocalMenuProxy
	 */
	static List toLocalMenuList(List menus, Authorization authorization) {
		// A new list is built, so the delegate's list is left untouched. An empty input gives an
		// empty result.
		List ll_Menus = new ArrayList();
		// Each element is cast to Menu, so a non-Menu entry throws ClassCastException.
		for (int i = 0; i < menus.size(); i++) {
			ll_Menus.add(new LocalMenuProxy((Menu) menus.get(i), authorization));
		}
		return ll_Menus;
	}
}
