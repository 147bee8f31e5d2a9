/*
 * Wraps a Menu so that its plain attributes are read from the wrapped object, while parent lookup,
 * submenu listing and edits go through the remote system-manager service with the stored
 * Authorization. Menus reached by navigation are wrapped again in RemoteMenuProxy with the same
 * Authorization, so a caller can keep walking the tree and every step goes through the service.
 */
package soja.sysmanager.proxy.remote;

import java.util.ArrayList;
import java.util.List;

import soja.base.Permission;
import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Menu;
import soja.sysmanager.webservice.RemoteManager;
import soja.sysmanager.webservice.SysManagerLogicalService;

public class RemoteMenuProxy implements Menu {
    private static final long serialVersionUID = 4900284057005856672L;

    /**
     * The wrapped menu; getters read from it directly, and it is also the menu argument sent to
     * the service for remote operations.
     */
    private Menu menu;
    /**
     * Passed with each remote call and handed on to every proxy created for a parent or submenu.
     */
    private Authorization authorization;

    public RemoteMenuProxy(Menu menu, Authorization authorization) {
	this.menu = menu;
	this.authorization = authorization;
    }

    @Override
    public String getMenuId() throws UnauthorizedException {
	return menu.getMenuId();
    }

    @Override
    public String getParentMenuId() throws UnauthorizedException {
	return menu.getParentMenuId();
    }

    @Override
    public Menu getParentMenu() throws UnauthorizedException {
	SysManagerLogicalService sms = RemoteManager.getSysManagerService();
	// The parent is fetched from the service instead of being built from getParentMenuId, then
	// wrapped so that further navigation keeps the Authorization.
	Menu parentMenu = sms.getParentMenu(authorization, menu);
	return new RemoteMenuProxy(parentMenu, authorization);
    }

    @Override
    public int getLevel() throws UnauthorizedException {
	return menu.getLevel();
    }

    @Override
    public String getMenuName() throws UnauthorizedException {
	return menu.getMenuName();
    }

    @Override
    public String getMenuNum() throws UnauthorizedException {
	return menu.getMenuNum();
    }

    @Override
    public String getOperatorType() throws UnauthorizedException {
	return menu.getOperatorType();
    }

    @Override
    public String getOperatorLink() throws UnauthorizedException {
	return menu.getOperatorLink();
    }

    @Override
    public String getOtherProp() throws UnauthorizedException {
	return menu.getOtherProp();
    }

    @Override
    public Permission getPermission() throws UnauthorizedException {
	return menu.getPermission();
    }

    @Override
    public void set(String parentMenuId, String menuName, String menuNum,
	    String operatorType, String operatorLink, String otherProp,
	    Permission permission) throws UnauthorizedException {
	SysManagerLogicalService sms = RemoteManager.getSysManagerService();
	// The edit is sent to the service with the wrapped menu as its target; this method itself
	// assigns no field of the proxy.
	sms.setMenu(authorization, menu, parentMenuId, menuName, menuNum,
		operatorType, operatorLink, otherProp, permission);
    }

    @Override
    public List getSubMenus() throws UnauthorizedException {
	SysManagerLogicalService sms = RemoteManager.getSysManagerService();
	// Each submenu is rewrapped in order, in the same way as toRemoteMenuList in
	// RemoteMenuManagerProxy.
	List ll_SubMenus = sms.getSubMenus(authorization, menu);
	List ll_ReturnMenus = new ArrayList();
	for (int i = 0; i < ll_SubMenus.size(); i++) {
	    ll_ReturnMenus.add(new RemoteMenuProxy((Menu) ll_SubMenus.get(i),
		    authorization));
	}
	return ll_ReturnMenus;
    }
}
