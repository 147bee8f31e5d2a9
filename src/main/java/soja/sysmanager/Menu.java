package soja.sysmanager;

import java.io.Serializable;
import java.util.List;

import soja.base.Permission;
import soja.base.UnauthorizedException;

/**
 * 代表一个系统菜单对象.
 *
 * <p>Menu对象代表一个系统菜单，同时针对当前系统定义了该菜单对应的权限，为动态菜单生成提供支持。
 *
 * @see Permission  MenuManager
 */
public interface Menu extends Serializable {

    /**
     * 返回菜单Id.
     *
     * @return 当前系统可访问的唯一菜单Id
     */
    public String getMenuId() throws UnauthorizedException;

    /**
     * 返回菜单名称
     *
     * @return 当前菜单的名称
     */
    public String getMenuName() throws UnauthorizedException;

    /**
     * 返回菜单序号.
     *
     * @return 当前菜单的序号
     */
    public String getMenuNum() throws UnauthorizedException;

    /**
     * 返回菜单操作类型.
     *
     * <blockquote><pre>
     * S_STARTBUTTON -- 开始菜单操作
     * S_SYSTEMBUTTON --  系统Logo菜单操作
     * S_BUTTON -- 功能菜单操作
     * </pre></blockquote>
     *
     * @return 返回当前菜单的操作类型
     */
    public String getOperatorType() throws UnauthorizedException;

    /**
     * 返回菜单操作值.
     *
     * @return 执行菜单操作对应的表达式
     */
    public String getOperatorLink() throws UnauthorizedException;

    /**
     * 返回其他菜单属性
     *
     * @return 菜单窗口的别的属性设置值
     */
    public String getOtherProp() throws UnauthorizedException;

    /**
     * 获取菜单的权限
     */
    public Permission getPermission() throws UnauthorizedException;

    /**
     * 返回当前菜单的级别.
     *
     * <blockquote>
     *   0, 主菜单<br>
     *   1, 一级菜单项<br>
     *   2, 二级菜单项<br>
     * </blockquote>
     *
     * @return 当前菜单的级别
     */
    public int getLevel() throws UnauthorizedException;

    /**
     * 返回父菜单ID.
     *
     * @return 当前菜单项的父菜单项ID
     */
    public String getParentMenuId() throws UnauthorizedException;

    /**
     * 返回父菜单对象.
     *
     * @return 当前菜单项的父菜单项
     */
    public Menu getParentMenu() throws UnauthorizedException;

    /**
     * 返回给定的当前菜单项的子菜单项列表.
     *
     * <p>该列表的每一个元素为一个Menu.
     *
     * @see Menu
     * @return 当前菜单项的子菜单项列表
     */
    public List getSubMenus() throws UnauthorizedException;

    /**
     * 设置菜单的共用设置属性.
     *
     * @param menuId 唯一菜单ID
     * @param menuName 菜单名称
     * @param menuNum 菜单序号
     * @param operatorType 菜单操作类型
     * @param operatorLink 菜单操作值
     * @param otherProp 菜单窗口的别的属性设置值
     * @param permission 菜单的权限
     * @exception UnauthorizedException 该方法将检验当前调用程序的权限
     */
    public void set(String menuId, String menuName, String menuNum,String operatorType,String operatorLink,String otherProp,Permission permission) throws UnauthorizedException;

}
