package soja.sysmanager.webservice;

import soja.base.Permission;
import soja.base.Permissions;
import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Menu;
import soja.sysmanager.Role;
import soja.sysmanager.User;

/**
 * Role permissions per user and per menu. Unlike the setters, the getters declare no
 * UnauthorizedException.
 */
public interface LogicalPermissionsService 
{

    /**
     * Sets one user-role permission.
     */
    boolean setUserRolePermission(Authorization authorization, User user, Role role, Permission permission) 
             throws UnauthorizedException;

    boolean deleteUserRolePermissionByUser(Authorization authorization, User user, Role role) 
             throws UnauthorizedException;

    boolean deleteUserRolePermissionByRole(Authorization authorization, Role role) 
             throws UnauthorizedException;
     
    boolean setUserRolePermissions(Authorization authorization, User user, Permissions permission) 
             throws UnauthorizedException;
    
    /**
     * Returns all role permissions of the user.
     */
    Permissions getUserRolePermissions(Authorization authorization, User user);

    /**
     * 取得对用户的角色权限
     * @param authorization 认证
     * @param user 用户
     * @param role 角色
     */
    Permission getUserRolePermission(Authorization authorization, User user, Role role);    
    
    /**
     * 设置对菜单的角色权限
     * @param authorization 认证
     * @param menu 菜单
     * @param role 角色
     * @param permission 权限
     */
    boolean setMenuRolePermission(Authorization authorization, Menu menu, Role role, Permission permission)
     throws UnauthorizedException;
    
    /**
     * 设置对菜单的角色权限
     * @param authorization 认证
     * @param menu 菜单
     * @param permission 角色/权限组
     */
    boolean setMenuRolePermissions(Authorization authorization, Menu menu, Permissions permission)
             throws UnauthorizedException;
    
    /**
     * 取得对菜单的角色权限
     * @param authorization 认证
     * @param menu 菜单
     */
    Permissions getMenuRolePermissionsByMenu(Authorization authorization, Menu menu);

    /**
     * 取得对菜单的角色权限
     * @param authorization 认证
     * @param role 角色
     */
    Permissions getMenuRolePermissionsByRole(Authorization authorization, Role role);    
    
    /**
     * 取得对菜单的角色权限
     * @param authorization 认证
     * @param menu 菜单
     * @param role 角色
     */
    Permission getMenuRolePermission(Authorization authorization, Menu menu, Role role);

    /**
     * 删除菜单角色权限
     * @param authorization 认证
     * @param menu 菜单
     */
    boolean deleteMenuRolePermissionsByMenu(Authorization authorization, Menu menu) throws UnauthorizedException;

    /**
     * 删除菜单角色权限
     * @param authorization 认证
     * @param role 角色
     */
    boolean deleteMenuRolePermissionsByRole(Authorization authorization, Role role) throws UnauthorizedException;

    /**
     * 取得用户对菜单的权限
     * @param authorization 认证
     * @param user 用户
     * @param menu 菜单
     */
    Permission getUserMenuPermission(Authorization authorization, User user, Menu menu);
    
    /**
     * Returns the user's permissions across all menus.
     */
    Permissions getUserMenuPermissions(Authorization authorization, User user);        
    
}
