/*
 * Implements MenuManager over the remote system-manager service and wraps every Menu it returns,
 * singly or in lists, in a RemoteMenuProxy bound to the same Authorization. Because of this
 * wrapping, calls a caller makes on a returned menu to reach its parent or submenus, or to edit
 * it, also go through the remote service. getRoles first resolves the menu id through getMenu and
 * then asks the service for that menu's roles.
 */
package soja.sysmanager.proxy.remote;

import java.util.ArrayList;
import java.util.List;

import soja.base.Permission;
import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Menu;
import soja.sysmanager.MenuManager;
import soja.sysmanager.MenuNotFoundException;
import soja.sysmanager.Role;
import soja.sysmanager.webservice.RemoteManager;
import soja.sysmanager.webservice.SysManagerLogicalService;

public class RemoteMenuManagerProxy implements MenuManager {
    private Authorization authorization;

    public RemoteMenuManagerProxy(Authorization authorization) {
	this.authorization = authorization;
    }

    @Override
    public List getMenus(Role role) throws UnauthorizedException {
	SysManagerLogicalService sms = RemoteManager.getSysManagerService();
	// The raw list from the service is rewrapped element by element, so each entry carries this
	// proxy's Authorization.
	return toRemoteMenuList(sms.getMenus(authorization, role), authorization);
    }

    @Override
    public Menu getMenu(String menuId) throws UnauthorizedException,
	    MenuNotFoundException {
	SysManagerLogicalService sms = RemoteManager.getSysManagerService();
	return new RemoteMenuProxy(sms.getMenu(authorization, menuId), authorization);
    }

    @Override
    public Menu getMainMenu() throws UnauthorizedException,
	    MenuNotFoundException {
	SysManagerLogicalService sms = RemoteManager.getSysManagerService();
	return new RemoteMenuProxy(sms.getMainMenu(authorization), authorization);
    }

    @Override
    public Menu createMenu(String menuId, String parentMenuId, String menuName,
	    String menuNum, String operatorType, String operatorLink,
	    String otherProp, Permission permission)
	    throws UnauthorizedException {
	SysManagerLogicalService sms = RemoteManager.getSysManagerService();
	return new RemoteMenuProxy(sms.createMenu(authorization, menuId, parentMenuId,
		menuName, menuNum, operatorType, operatorLink, otherProp,
		permission), authorization);
    }

    @Override
    public boolean deleteMenu(Menu menu) throws UnauthorizedException {
	SysManagerLogicalService sms = RemoteManager.getSysManagerService();
	return sms.deleteMenu(authorization, menu);
    }

    @Override
    public List getRoles(String menuId) throws UnauthorizedException {
	// When StringUtils.isEmpty reports the id empty, a fresh empty list is returned and no remote
	// call is made.
	if (StringUtils.isEmpty(menuId)) {
	    return new ArrayList();
	}
	SysManagerLogicalService sms = RemoteManager.getSysManagerService();
	Menu menu = null;
	try {
	    menu = this.getMenu(menuId);
	} catch (MenuNotFoundException e) {
	    // A missing menu is reported as an UnauthorizedException wrapping the
	    // MenuNotFoundException, because getRoles declares only UnauthorizedException.
	    throw new UnauthorizedException(e);
	}
	return sms.getMenuRoles(authorization, menu);
    }

    @Override
    public boolean setRoles(Menu menu, String[] roleId)
	    throws UnauthorizedException {
	SysManagerLogicalService sms = RemoteManager.getSysManagerService();
	return sms.setRoles(authorization, menu, roleId);
    }

    @Override
    public List getSubMenus(Menu menu) throws UnauthorizedException {
	SysManagerLogicalService sms = RemoteManager.getSysManagerService();
	return toRemoteMenuList(sms.getSubMenus(authorization, menu), authorization);
    }

    /**
     * Builds a new list of RemoteMenuProxy wrappers in the same order as the input, for example
     * two menus in yield two proxies out. The input list is only read; any element that is not a
     * Menu fails the cast with ClassCastException.
     */
    private List toRemoteMenuList(List rl_MenuList, Authorization authorization) {
	List ll_ProxyMenuList = new ArrayList();
	for (int i = 0; i < rl_MenuList.size(); i++) {
	    ll_ProxyMenuList.add(new RemoteMenuProxy((Menu) rl_MenuList.get(i), authorization));
	}
	return ll_ProxyMenuList;
    }

}
