package soja.sysmanager.webservice;

import java.util.List;

import soja.base.Permission;
import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Menu;
import soja.sysmanager.MenuNotFoundException;
import soja.sysmanager.Role;

/**
 * Menu operations. menuUseTree is passed as a String, not a boolean. The getters that look up one
 * menu by id or the main menu may throw MenuNotFoundException.
 */
public interface LogicalMenuService 
{
    /**
     * 取得指定的菜单
     * @param authorization 认证
     * @param menuId 菜单Id
     * 
     */
    Menu getMenu(Authorization authorization, String menuId) 
             throws UnauthorizedException, MenuNotFoundException;
             
    /**
     * 修改菜单
     * 
     * @param authorization 认证
     * @param menu 菜单
     * @param menuName 菜单名
     * @param menuUrl 菜单URL
     * @param menuTarget 菜单Target
     * @param menuIcon 菜单icon
     * @param menuUseTree 是否树状目录
     * @param menuInfo 菜单信息
     * @param menuPermission 菜单权限
     */
    void setMenu(Authorization authorization, Menu menu, String menuName, String menuUrl, String menuTarget,
                    String menuIcon, String menuUseTree, String menuInfo, Permission menuPermission)
             throws UnauthorizedException;

    /**
     * 创建菜单
     * 
     * @param authorization 认证
     * @param menuId 菜单Id
     * @param parentId 父菜单Id
     * @param menuName 菜单名字 
     * @param menuUrl 菜单URL
     * @param menuTarget 菜单Target
     * @param menuIcon 菜单Icon
     * @param menuUseTree 是否使用树
     * @param menuPermission 高级权限
     */
    Menu createMenu(Authorization authorization, 
                    String menuId, String parentId, String menuName, String menuUrl, 
                    String menuTarget, String menuIcon, String menuUseTree, 
                    Permission menuPermission) throws UnauthorizedException;

    /**
     * 为指定菜单设置角色
     * 
     * @param authorization 认证
     * @param menu 菜单 
     * @param roleIds 角色Ids
     */
    boolean setRoles(Authorization authorization, Menu menu, String[] roleIds) throws UnauthorizedException;
    

    
    /**
     * 删除指定菜单
     * 
     * @param authorization 认证
     * @param menu 菜单 
     */
    boolean deleteMenu(Authorization authorization, Menu menu) throws UnauthorizedException;
    
    /**
     * 列出角色的菜单成员
     * 
     * @param authorization 认证
     * @param role 角色
     */
    List getMenus(Authorization authorization, Role role) throws UnauthorizedException;
    
    /**
     * 列出菜单的子菜单
     * 
     * @param authorization 认证
     * @param menu 父菜单
     */
    List getSubMenus(Authorization authorization, Menu menu) throws UnauthorizedException;

    /**
     * 列出菜单的父菜单
     * 
     * @param authorization 认证
     * @param menu 菜单
     */
    Menu getParentMenu(Authorization authorization, Menu menu) throws UnauthorizedException;
    
    
    /**
     * 得到系统主菜单
     * 
     * @param authorization 认证
     */
    Menu getMainMenu(Authorization authorization) throws UnauthorizedException, MenuNotFoundException;
    
    /**
     * 得到菜单角色成员
     * 
     * @param authorization 认证
     * @param menu 菜单
     */
    List getMenuRoles(Authorization authorization, Menu menu) throws UnauthorizedException;    
}
