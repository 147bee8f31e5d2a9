/*
 * Represents one stored menu entry and lets callers read its fields, rewrite them and reach its
 * parent and children. Instances come from three constructors: one takes every field directly, one
 * looks the id up in a prebuilt map of rows, and one queries the menu table, treating "main" as a
 * built-in root that needs no row. Parent and child lookups and updates go through the factory's
 * menu manager and system id, so the factory must be set. The level is never loaded from storage:
 * it starts at 1 and DbMenuManager.getSubMenus sets it to the parent's level plus one.
 */
package soja.sysmanager.dbsupport;

import java.util.List;
import java.util.Map;

import soja.base.Permission;
import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.database.DbConnection;
import soja.database.DbResource;
import soja.database.Row;
import soja.sysmanager.Menu;
import soja.sysmanager.MenuNotFoundException;
import soja.sysmanager.SysManagerFactory;

public class DbMenu implements Menu
{
    private static final long serialVersionUID = -8435931882410398478L;

    //基本属性
    private String menuId = "";
    /**
     * Null until loaded; getParentMenu treats null as "no parent" and returns null instead of
     * querying.
     */
    private String parentMenuId = null;
    private String menuName = null;
    private String menuNum = null;
    private String operatorType = null;
    private String operatorLink = null;
    private String otherProp = null;
    /**
     * Null stands for a stored base permission of exactly "0"; any other stored value becomes a
     * Permission object.
     */
    private Permission permission = null;
    protected int level = 1; //level should set the proper value when the parent displays its sub menus.
    
    /**
     * Transient, so a deserialized menu has no factory, and getParentMenu, set and getSubMenus all
     * dereference it.
     */
    private transient SysManagerFactory factory;

    /**
     * 无参构造器
     */
    public DbMenu() {
    }

    /**
     * Builds a menu from values already known, without any database read; createMenu uses it to
     * return the row it just inserted.
     */
    protected DbMenu(String menuId, String parentMenuId, String menuName, String menuNum, String operatorType,
            String operatorLink, String otherProp, Permission permission, SysManagerFactory factory) throws UnauthorizedException {
        this.menuId = menuId;
        this.parentMenuId = parentMenuId;
        this.menuName = menuName;
        this.menuNum = menuNum;
        this.operatorType = operatorType;
        this.operatorLink = operatorLink;
        this.otherProp = otherProp;
        this.permission = permission;
        this.factory = factory;
    }

    /**
     * 带参构造器
     * 
     * @param menuId 菜单Id
     * @throws MenuNotFoundException 菜单没有找到
     * @throws UnauthorizedException 
     */
    protected DbMenu(String menuId, Map menuMap, SysManagerFactory factory) throws UnauthorizedException, MenuNotFoundException {
        // Blank ids are rejected before trim is called, so a null id never reaches trim.
        if(StringUtils.isEmpty(menuId))
            throw new UnauthorizedException(new StringBuffer("菜单 ").append(menuId).append(" 没有找到!").toString());
        this.menuId = menuId.trim();
        this.factory = factory;
        try {
        	// The map is keyed by menu id and looked up with the trimmed id, so " 12 " is found
        	// under "12".
        	Row menu = (Row)menuMap.get(this.menuId);
            if (menu != null) {
                parentMenuId = menu.getString("菜单父Id");
                menuName = menu.getString("菜单名称");
                menuNum = menu.getString("菜单编号");
                operatorType = menu.getString("执行类型");
                operatorLink = menu.getString("执行链接");
                otherProp = menu.getString("其他属性");
                // Only the exact text "0" means no permission; every other value, including other
                // numbers, is passed to the Permission constructor.
                if(StringUtils.equals(menu.getString("基本权限"), "0"))
                	permission = null;
                else
                	permission = new Permission(menu.getString("基本权限"));
            } else
                throw new MenuNotFoundException(new StringBuffer("没有菜单Id为 ").append(menuId).append(" 的菜单!").toString());
        } catch (MenuNotFoundException menuNotFound) {
            // Rethrown as is so a missing menu keeps its own exception type instead of being
            // turned into UnauthorizedException by the handler below.
            throw menuNotFound;
        } catch (Exception e) {
            SojaLog.log(SojaLevel.WARNING, e);
            // Any other failure, such as a map value that is not a Row, is logged and reported as
            // UnauthorizedException carrying the original message.
            throw new UnauthorizedException(e.getMessage());
        }
    }
    
    /**
     * 带参构造器
     * 
     * @param menuId 菜单Id
     * @throws MenuNotFoundException 菜单没有找到
     * @throws UnauthorizedException 
     */
    protected DbMenu(String menuId, SysManagerFactory factory) throws UnauthorizedException, MenuNotFoundException {
        if(StringUtils.isEmpty(menuId))
            throw new UnauthorizedException(new StringBuffer("菜单 ").append(menuId).append(" 没有找到!").toString());
        this.menuId = menuId.trim();
        this.factory = factory;
        
        TableMenuInfo menuInfo = new TableMenuInfo();

        try {
            // A new system connection is opened on every call, even for "main", which never uses
            // it.
            DbConnection dbCon = DbResource.createSysDbConnection();
            menuInfo.setDbConnection(dbCon);
        	
            // Case-insensitive, so "MAIN" also matches; the root gets parent "root", the name
            // shown and level 1, while number, type, link, other properties and permission stay
            // null.
            if(StringUtils.equalsIgnoreCase(this.menuId, "main")) {
                parentMenuId = "root";
                menuName = "主菜单";
                level = 1;
            } else {
	            // Queries by system id, the "T" flag and menu id; the same flag is used by
	            // getSubMenus when listing children.
	            Row menu = menuInfo.getMenu(factory.getSystemInfo().getSystemId(), "T", this.menuId);
	            if (menu != null) {
                    parentMenuId = menu.getString("菜单父Id");
                    menuName = menu.getString("菜单名称");
                    menuNum = menu.getString("菜单编号");
                    operatorType = menu.getString("执行类型");
                    operatorLink = menu.getString("执行链接");
                    otherProp = menu.getString("其他属性");
                    if(StringUtils.equals(menu.getString("基本权限"), "0"))
                    	permission = null;
                    else
                    	permission = new Permission(menu.getString("基本权限"));
	            } else
	                throw new MenuNotFoundException(new StringBuffer("菜单 ").append(menuId).append(" 没有找到!").toString());
            }
        } catch (MenuNotFoundException menuNotFound) {
            throw menuNotFound;
        } catch (Exception e) {
            SojaLog.log(SojaLevel.WARNING, e);
            throw new UnauthorizedException(e.getMessage());
        }
    }

    public String getMenuId() throws UnauthorizedException {
        return menuId;
    }

    public String getParentMenuId() throws UnauthorizedException {
        return parentMenuId;
    }
    
    /**
     * Each call runs a new lookup through the manager; for the main menu this looks up "root", and
     * a missing parent surfaces as UnauthorizedException wrapping MenuNotFoundException.
     */
    public Menu getParentMenu() throws UnauthorizedException {
        if (parentMenuId == null)
            return null;
        try {
            return factory.getMenuManager().getMenu(parentMenuId);
        } catch (MenuNotFoundException mnfe) {
            throw new UnauthorizedException(mnfe);
        }
    }
    
    /**
     * 返回菜单层次
     * 
     * @return
     * @throws UnauthorizedException
     */
    public int getLevel() throws UnauthorizedException {
        return level;
    }

    public String getMenuName() throws UnauthorizedException {
        return menuName;
    }
    
    public String getMenuNum() throws UnauthorizedException {
        return menuNum;
    }

    public String getOperatorType() throws UnauthorizedException {
        return operatorType;
    }

    public String getOperatorLink() throws UnauthorizedException {
        return operatorLink;
    }

    public String getOtherProp() throws UnauthorizedException {
        return otherProp;
    }
    
    public Permission getPermission() throws UnauthorizedException {
        return permission;
    }
    
    
    /**
     * Fields are assigned in memory first and then written through updateMenu, so if the write
     * throws, this object already holds the new values.
     */
    public void set(String parentMenuId, String menuName, String menuNum, String operatorType, String operatorLink, String otherProp, Permission permission)
        throws UnauthorizedException {
        // Checks this object's own id, which is still the default "" only for a menu made with the
        // no-argument constructor.
        if(StringUtils.isEmpty(menuId))
            throw new UnauthorizedException(new StringBuffer("菜单 ").append(menuId).append(" 没有找到!").toString());

        this.parentMenuId = parentMenuId;
        this.menuName = menuName;
        this.menuNum = menuNum;
        this.operatorType = operatorType;
        this.operatorLink = operatorLink;
        this.otherProp = otherProp;
        this.permission = permission;

        TableMenuInfo menuInfo = new TableMenuInfo();

        try {
            DbConnection dbCon = DbResource.createSysDbConnection();
            menuInfo.setDbConnection(dbCon);
            menuInfo.updateMenu(factory.getSystemInfo().getSystemId(), menuId, parentMenuId, menuName, menuNum, operatorType, operatorLink, otherProp, permission);
        } catch (Exception e) {
            SojaLog.log(SojaLevel.WARNING, e);
            throw new UnauthorizedException(e.getMessage());
        }
    }

    /**
     * Delegates to the manager, which gives each returned child this menu's level plus one.
     */
    public List getSubMenus() throws UnauthorizedException {
        return factory.getMenuManager().getSubMenus(this);
    }

}
