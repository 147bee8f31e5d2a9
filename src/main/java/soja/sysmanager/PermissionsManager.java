package soja.sysmanager;

import soja.base.Permission;
import soja.base.Permissions;
import soja.base.UnauthorizedException;

/**
 * 权限检测对象.
 *
 * <p>用于实现对权限的动态检测，一般负责在内存中缓存权限信息，且在权限匹配上采用
 * 模拟逻辑.
 *
 * @see Permission, MenuManager
 */
 public interface PermissionsManager {

    /**
     * 设置指定用户的角色权限列表.
     *
     * @param user 给定要设置权限列表的用户
     * @param permissions 要设置的权限列表
     */
    public boolean setUserRoles(User user, Permissions permissions) throws UnauthorizedException;

    /**
     * 删除指定角色对应的用户权限.
     *
     * @param role 给定要删除权限列表的角色
     */
    public boolean deleteUserRole(Role role) throws UnauthorizedException;

    /**
     * 删除指定用户的指定角色.
     *
     * @param user 给定的用户
     * @param role 要删除的角色
     */
    public boolean deleteUserRole(User user, Role role) throws UnauthorizedException;

    /**
     * 设置指定用户的指定角色权限.
     *
     * @param user 给定的用户
     * @param role 给定的角色
     * @param permission 要设置的权限
     */
    public boolean setUserRole(User user, Role role, Permission permission) throws UnauthorizedException;

    /**
     * 获取指定用户的所有角色权限.
     *
     * @param user 给定的用户
     */
    public Permissions getUserRoles(User user);

    /**
     * 获取指定用户的特定角色权限.
     *
     * @param user 给定的用户
     * @param role 给定的角色
     */
    public Permission getUserRole(User user, Role role);

    /**
     * 给指定菜单设置权限列表.
     *
     * @param menu 给定要设置权限列表的菜单
     * @param permissions 要设置的权限列表
     */
    public boolean setMenuRoles(Menu menu, Permissions permissions) throws UnauthorizedException;

    /**
     * 删除指定菜单对应的角色列表.
     *
     * @param menu 给定要删除权限列表的菜单
     */
    public boolean deleteMenuRoles(Menu menu) throws UnauthorizedException;

    /**
     * 删除指定角色对应的菜单列表.
     *
     * @param role 给定要删除菜单列表的角色
     */
    public boolean deleteMenuRoles(Role role) throws UnauthorizedException;

    /**
     * 设置指定菜单的指定角色权限.
     *
     * @param menu 给定的菜单
     * @param role 给定的角色
     * @param permission 要设置的权限
     */
    public boolean setMenuRole(Menu menu, Role role, Permission permission) throws UnauthorizedException;

    /**
     * 获取指定菜单对应的所有用户角色.
     *
     * @param menu 给定获取所有用户角色对应的菜单
     */
    public Permissions getMenuRoles(Menu menu);

    /**
     * 获取指定角色拥有的所有菜单.
     *
     * @param role 给定获取所有菜单用户角色
     */
    public Permissions getMenuRoles(Role role);

    /**
     * 获取指定菜单的特定角色.
     *
     * @param menu 给定特定获取权限列表的菜单
     * @param role 给定的角色
     */
    public Permission getMenuRole(Menu menu, Role role);

    /**
     * 获取指定用户的所有菜单.
     *
     * @param user 给定要获取菜单的用户
     */
    public Permissions getUserMenus(User user);

    /**
     * 获取指定用户的特定菜单.
     *
     * @param user 给定要获取菜单的用户
     * @param menu 给定特定提取的菜单
     */
    public Permission getUserMenu(User user, Menu menu);

}
