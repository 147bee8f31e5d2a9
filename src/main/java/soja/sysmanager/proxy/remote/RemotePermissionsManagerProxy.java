/*
 * Implements PermissionsManager by forwarding every call to the remote system manager service,
 * with the stored authorization first and the caller's arguments after it. It handles three kinds
 * of links: user to role, menu to role, and user to menu, and the last kind is only read here.
 * Each method looks the service up from RemoteManager when called and returns the service's result
 * unchanged, so success flags, null results and runtime exceptions all come from the service.
 */
package soja.sysmanager.proxy.remote;

import soja.base.Permission;
import soja.base.Permissions;
import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Menu;
import soja.sysmanager.PermissionsManager;
import soja.sysmanager.Role;
import soja.sysmanager.User;
import soja.sysmanager.webservice.RemoteManager;
import soja.sysmanager.webservice.SysManagerLogicalService;

public class RemotePermissionsManagerProxy implements PermissionsManager {

  /**
   * Package-private and not final, so code in this package can assign it after construction; every
   * later call uses whatever value it then holds.
   */
  Authorization authorization;

  public RemotePermissionsManagerProxy(Authorization authorization) {
    this.authorization = authorization;
  }

  /**
   * The reads carry no throws UnauthorizedException clause, unlike the writes, so the service
   * methods they call cannot throw that checked exception.
   */
  public Permission getUserRole(User user, Role role) {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    return sms.getUserRolePermission(authorization, user, role);
  }

  public Permissions getUserRoles(User user) {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    return sms.getUserRolePermissions(authorization, user);
  }

  public boolean setUserRole(User user, Role role, Permission permission)
      throws UnauthorizedException {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    return sms.setUserRolePermission(authorization, user, role, permission);
  }

  public boolean setUserRoles(User user, Permissions permissions)
      throws UnauthorizedException {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    return sms.setUserRolePermissions(authorization, user, permissions);
  }

  /**
   * Removes one user–role link; the overload below takes only a role and calls the service's
   * by-role delete instead.
   */
  public boolean deleteUserRole(User user, Role role)
      throws UnauthorizedException {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    return sms.deleteUserRolePermissionByUser(authorization, user, role);
  }

  public boolean deleteUserRole(Role role) throws UnauthorizedException {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    return sms.deleteUserRolePermissionByRole(authorization, role);
  }

  public Permission getMenuRole(Menu menu, Role role) {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    return sms.getMenuRolePermission(authorization, menu, role);
  }

  /**
   * Overloaded with getMenuRoles(Role): the parameter type picks the by-menu or the by-role
   * service query, so a bare null argument does not compile without a cast.
   */
  public Permissions getMenuRoles(Menu menu) {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    return sms.getMenuRolePermissionsByMenu(authorization, menu);
  }

  public Permissions getMenuRoles(Role role) {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    return sms.getMenuRolePermissionsByRole(authorization, role);
  }

  public boolean setMenuRole(Menu menu, Role role, Permission permission)
      throws UnauthorizedException {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    return sms.setMenuRolePermission(authorization, menu, role, permission);
  }

  public boolean setMenuRoles(Menu menu, Permissions permissions)
      throws UnauthorizedException {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    return sms.setMenuRolePermissions(authorization, menu, permissions);
  }

  public boolean deleteMenuRoles(Menu menu) throws UnauthorizedException {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    return sms.deleteMenuRolePermissionsByMenu(authorization, menu);
  }

  /**
   * Same split as the getters: deleteMenuRoles(Menu) deletes by menu, and this one deletes by
   * role.
   */
  public boolean deleteMenuRoles(Role role) throws UnauthorizedException {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    return sms.deleteMenuRolePermissionsByRole(authorization, role);
  }

  /**
   * User–menu permissions are only read through this manager; this class has no setter for them.
   */
  public Permission getUserMenu(User user, Menu menu) {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    return sms.getUserMenuPermission(authorization, user, menu);
  }

  public Permissions getUserMenus(User user) {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    return sms.getUserMenuPermissions(authorization, user);
  }

}
