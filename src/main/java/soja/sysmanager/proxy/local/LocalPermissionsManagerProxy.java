/*
 * Guards a PermissionsManager that maps users and menus to roles. Every read is left unchecked,
 * and the caller's Authorization is tested before each write or delete. User-role changes run
 * AuthCheck.checkUserSetting on the target user, and the setters also require SYSTEM_RIGHTS.
 * Operations on a whole role or on a menu's role table use AuthCheck.checkTopSystemRight, and the
 * menu-role setters add the SYSTEM_RIGHTS test.
 */
package soja.sysmanager.proxy.local;

import soja.base.Permission;
import soja.base.Permissions;
import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Menu;
import soja.sysmanager.PermissionsManager;
import soja.sysmanager.Role;
import soja.sysmanager.User;
import soja.sysmanager.util.AuthCheck;

public class LocalPermissionsManagerProxy implements PermissionsManager {
  private PermissionsManager permManager;

  /**
   * Package-visible, unlike the manager field; read by every check below.
   */
  Authorization authorization;

  public LocalPermissionsManagerProxy(PermissionsManager permManager, Authorization authorization) {
    this.permManager = permManager;
    this.authorization = authorization;
  }

  /**
   * Role lookups pass through without any authorization check.
   */
  public Permission getUserRole(User user, Role role) {
    return permManager.getUserRole(user, role);
  }

  public Permissions getUserRoles(User user) {
    return permManager.getUserRoles(user);
  }

  public boolean setUserRole(User user, Role role, Permission data) throws UnauthorizedException {
    // The per-user setting check runs before the SYSTEM_RIGHTS test, so its exception is the one
    // raised when both would fail.
    AuthCheck.checkUserSetting(authorization, user);
    if (!authorization.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS))
      throw new UnauthorizedException();

    return permManager.setUserRole(user, role, data);
  }

  public boolean setUserRoles(User user, Permissions data) throws UnauthorizedException {
    AuthCheck.checkUserSetting(authorization, user);
    if (!authorization.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS))
      throw new UnauthorizedException();
    return permManager.setUserRoles(user, data);
  }

  public boolean deleteUserRole(User user, Role role) throws UnauthorizedException {
    // Removing one role from a user needs only the user setting check, with no SYSTEM_RIGHTS test.
    AuthCheck.checkUserSetting(authorization, user);
    
    return permManager.deleteUserRole(user, role);
  }

  public boolean deleteUserRole(Role role) throws UnauthorizedException {
    // The role-wide variant is gated by checkTopSystemRight alone rather than by a per-user check.
    AuthCheck.checkTopSystemRight(authorization);
    return permManager.deleteUserRole(role);
  }

  public Permission getMenuRole(Menu menu, Role role) {
    return permManager.getMenuRole(menu, role);
  }

  public Permissions getMenuRoles(Menu menu) {
    return permManager.getMenuRoles(menu);
  }

  public Permissions getMenuRoles(Role role) {
    return permManager.getMenuRoles(role);
  }

  public boolean setMenuRole(Menu menu, Role role, Permission data) throws UnauthorizedException {
    // Both the top-level check and the SYSTEM_RIGHTS test must pass before a menu role is set.
    AuthCheck.checkTopSystemRight(authorization);
    if (!authorization.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS))
      throw new UnauthorizedException();
    return permManager.setMenuRole(menu, role, data);
  }

  public boolean setMenuRoles(Menu menu, Permissions data) throws UnauthorizedException {
    AuthCheck.checkTopSystemRight(authorization);
    if (!authorization.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS))
      throw new UnauthorizedException();
    return permManager.setMenuRoles(menu, data);
  }

  public boolean deleteMenuRoles(Menu menu) throws UnauthorizedException {
    // Menu-role deletes need only checkTopSystemRight.
    AuthCheck.checkTopSystemRight(authorization);
    return permManager.deleteMenuRoles(menu);
  }

  public boolean deleteMenuRoles(Role role) throws UnauthorizedException {
    AuthCheck.checkTopSystemRight(authorization);
    return permManager.deleteMenuRoles(role);
  }

  public Permission getUserMenu(User user, Menu menu) {
    // User-to-menu permission reads are unchecked.
    return permManager.getUserMenu(user, menu);
  }

  public Permissions getUserMenus(User user) {
    return permManager.getUserMenus(user);
  }
}
