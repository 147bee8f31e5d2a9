package soja.sysmanager;

import java.util.List;

import soja.base.Permission;
import soja.base.UnauthorizedException;

/**
 * 定义了菜单管理的接口.
 *
 * <p>MenuManager对象中负责管理所有与系统菜单相关的业务逻辑.
 *
 * @see Menu , Role
 */
public interface MenuManager {

    /**
     * 获取系统主菜单对象
     *<p>系统主菜单对象是所有开始菜单的父菜单，相当于<BR>
     *<blockquote><pre>
     *树的根节点.<BR>
     *</pre></blockquote>
     *
     * @return 系统的开始菜单
     */
    public Menu getMainMenu() throws UnauthorizedException, MenuNotFoundException;

    /**
     * 获取给定的菜单对象信息
     *
     * @param menuId 唯一菜单ID
     * @return 菜单对象
     * @exception MenuNotFoundException 没有找到该菜单
     */
    public Menu getMenu(String menuId)throws UnauthorizedException, MenuNotFoundException;

    /**
     * 根据给定的父菜单获取对应的子菜单对象.
     *
     * @param menu 父菜单
     * @return 由 Menu 类的元素构成的列表
     */
    public List getSubMenus(Menu menu) throws UnauthorizedException;

    /**
     * 获取所有给定角色可访问的菜单项
     *
     * @param role 访问权限角色
     * @return 可访问的菜单项列表
     */
    public List getMenus(Role role) throws UnauthorizedException;

    /**
     * 获取给定菜单的访问角色列表.
     *
     * <p>每一个列表的元素为一个菜单角色String[2]，其元素1为角色ID，元素2为角色名称
     *
     * @param menuId 角色列表对应的菜单ID
     * @return 角色列表
     */
    public List getRoles(String menuId) throws UnauthorizedException;

    /**
     * 新建一个菜单对象
     *
     * @param menuId 唯一菜单ID
     * @param menuName 菜单名称
     * @param menuNum 菜单序号
     * @param parentMenuId 父菜单ID
     * @param menuType 菜单操作类型
     * @param operatorLink 菜单操作值
     * @param otherProp 菜单窗口的别的属性设置值
     * @param permission 菜单的权限
     * @return 创建成功的菜单对象
     */
    public Menu createMenu(String menuId,String menuName,String menuNum,String parentMenuId,String menuType,String operatorLink, String otherProp, Permission permission) throws UnauthorizedException;

    /**
     * 删除给定菜单在数据库中的信息
     *
     * @param menu 将要被删除的菜单
     * @return true 删除成功, false 删除失败
     */
    public boolean deleteMenu(Menu menu) throws UnauthorizedException;


    /**
     * 设置指定菜单的访问角色
     *
     * <p>某些角色将在逻辑上不再对此菜单具有访问权限.
     *
     * @param menu 要设置角色的菜单
     * @param roleIds 设置的角色ID列表
     * @return true 设置成功, false 设置失败
     */
    public boolean setRoles(Menu menu, String[] roleIds) throws UnauthorizedException;
}
