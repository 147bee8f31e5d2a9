/*
 * Database-backed menu manager that reads and writes menus and their role assignments for the
 * factory's current system id. Each method opens a new system connection, hands it to a table
 * helper, and builds DbMenu or DbRole objects from the rows it gets back. createMenu and
 * deleteMenu clear the "MENU" data cache after writing. getMenus, deleteMenu, getRoles and
 * setRoles log failures and return an empty or partial list or false, while getMenu, createMenu
 * and getSubMenus report failures as exceptions.
 */
package soja.sysmanager.dbsupport;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import soja.base.Permission;
import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.database.DbConnection;
import soja.database.DbResource;
import soja.database.DbResultSet;
import soja.database.Row;
import soja.sysmanager.Menu;
import soja.sysmanager.MenuManager;
import soja.sysmanager.MenuNotFoundException;
import soja.sysmanager.Role;
import soja.sysmanager.SysManagerFactory;
import soja.tools.CollectionUtils;

public class DbMenuManager implements MenuManager
{
    private SysManagerFactory factory;

    public DbMenuManager(SysManagerFactory factory) {
        this.factory = factory;
    }

    /**
     * Works in two steps: gather the ids of menus assigned to the role, then load every menu of
     * the system once into a map keyed by id and build each DbMenu from that map, avoiding a query
     * per menu.
     */
    public List getMenus(Role role) throws UnauthorizedException {
        List menuList = new ArrayList();
        TableMenuInfo roleInfo = new TableMenuInfo();
        
        try {
            DbConnection dbCon = DbResource.createSysDbConnection();
            roleInfo.setDbConnection(dbCon);

            DbResultSet dbrs = roleInfo.getMenusByRole(factory.getSystemInfo().getSystemId(), role.getRoleId());
            // Joins ids into a comma list: the first row turns null into "" before appending,
            // later rows add a comma first, so ids 3 and 7 give "3,7".
            String menuIdList = null;
            dbrs.beforeFirst();
            while (dbrs.next()) {
                if(StringUtils.isEmpty(menuIdList))
                    menuIdList = "";
                else
                    menuIdList += ",";
                menuIdList += dbrs.getRow().getString("菜单Id");
            }
            // Passing null as the parent filter loads all menus of the system, not just one level.
            Map menuMap = CollectionUtils.buildMapByKey(roleInfo.getMenus(factory.getSystemInfo().getSystemId(), null).getRows(), "菜单ID");
            String[] menuIds = StringUtils.split(menuIdList, ",");
            for (int i = 0; i < menuIds.length; i++) {
                Menu menu = new DbMenu(menuIds[i], menuMap, factory);
                menuList.add(menu);
            }
        } catch (Exception e) {
            // Any failure, including a role menu absent from the map, is only logged; the menus
            // built before it are returned and no exception reaches the caller.
            SojaLog.log(SojaLevel.WARNING, "出错!", e);
        }

        return menuList;
    }

    public Menu getMainMenu() throws UnauthorizedException, MenuNotFoundException {
    	// "main" is the built-in root that DbMenu's database constructor fills in without a table
    	// row.
    	return getMenu("main");
    }
    
    /**
     * Ignorant the status of roles, just find out the menu object by the parameter passed by.
     */
    public Menu getMenu(String menuId) throws UnauthorizedException, MenuNotFoundException {
        // Queries the database on every call and ignores role assignments.
        return new DbMenu(menuId, factory);
    }

    /**
     * The returned menu is built from the arguments rather than reread, so it reflects what was
     * passed in.
     */
    public Menu createMenu(String menuId, String parentMenuId, String menuName, String menuNum, String operatorType, String operatorLink, String otherProp, Permission permission) throws UnauthorizedException {
        TableMenuInfo menuInfo = new TableMenuInfo();

        try {
            DbConnection dbCon = DbResource.createSysDbConnection();
            menuInfo.setDbConnection(dbCon);
            menuInfo.createMenu(factory.getSystemInfo().getSystemId(), menuId, parentMenuId, menuName, menuNum, operatorType, operatorLink, otherProp, permission);
            
            // Clearing the "MENU" cache after the insert makes later cached menu reads see the new
            // row.
            dbCon.createDbStatement().clearDataCache("MENU");
        } catch (SQLException sqle) {
            SojaLog.log(SojaLevel.WARNING, "执行语句出错!", sqle);
            // Only SQLException is caught here; runtime exceptions from the insert pass through
            // unchanged.
            throw new UnauthorizedException(sqle);
        }
        
        return new DbMenu(menuId, parentMenuId, menuName, menuNum, operatorType, operatorLink, otherProp, permission, factory);
    }

    public boolean deleteMenu(Menu menu) throws UnauthorizedException {
        boolean result = false;
        TableMenuInfo menuInfo = new TableMenuInfo();

        try {
            DbConnection dbCon = DbResource.createSysDbConnection();
            menuInfo.setDbConnection(dbCon);
            // result stays false if any step throws, and the cache is cleared only after
            // deleteMenu returns.
            result = menuInfo.deleteMenu(factory.getSystemInfo().getSystemId(), menu.getMenuId());
            
            dbCon.createDbStatement().clearDataCache("MENU");
        } catch (Exception e) {
            SojaLog.log(SojaLevel.WARNING, "出错!", e);
        }

        return result;
    }

    public List getRoles(String menuId) throws UnauthorizedException {
        TableRoleAssign menuRoleInfo = new TableRoleAssign();
        TableRoleInfo roleInfo = new TableRoleInfo();
        List roleList = new ArrayList();
        
        try {
            DbConnection dbCon = DbResource.createSysDbConnection();
            menuRoleInfo.setDbConnection(dbCon);
            DbResultSet dbrs = menuRoleInfo.getMenuRoles(factory.getSystemInfo().getSystemId(), menuId);
            roleInfo.setDbConnection(dbCon);
            // All roles of the system are loaded once and the same result set is handed to every
            // DbRole, so each role is resolved from it instead of by its own query.
            DbResultSet dbrsAllRoles = roleInfo.getRoles(factory.getSystemInfo().getSystemId(), true, null);
            while(dbrs.next()){
                roleList.add(new DbRole(dbrs.getRow().getString("角色Id"), dbrsAllRoles, factory));
            }
        } catch (Exception e) {
            SojaLog.log(SojaLevel.WARNING, "出错!", e);
        }
        
        return roleList;
    }
    
    public boolean setRoles(Menu menu, String[] roleIds) throws UnauthorizedException{
        TableRoleAssign menuRoleInfo = new TableRoleAssign();
        boolean ret = false;
        
        try {
            DbConnection dbCon = DbResource.createSysDbConnection();
            menuRoleInfo.setDbConnection(dbCon);
            // The whole roleIds array goes to setMenuRoles in one call; on failure the error is
            // logged and false is returned.
            ret = menuRoleInfo.setMenuRoles(factory.getSystemInfo().getSystemId(), menu.getMenuId(), roleIds);
        } catch (Exception e) {
            SojaLog.log(SojaLevel.WARNING, "出错!", e);
        }
        
        return ret;
    }

    /**
     * Don't consider the secure issue in this function.
     * 
     * @param menu the menu whose sub menus will be got.
     * @throws UnauthorizedException
     */
    public List getSubMenus(Menu menu) throws UnauthorizedException {
        TableMenuInfo menuInfo = new TableMenuInfo();
        
        try {
            DbConnection dbCon = DbResource.createSysDbConnection();
            menuInfo.setDbConnection(dbCon);
            
            List menuList = new ArrayList();
            // Child rows are fetched once and reused both for the id list and the map, so building
            // each DbMenu needs no further query.
            Collection menus = menuInfo.getMenus(factory.getSystemInfo().getSystemId(), "T", menu.getMenuId());
            if (menus != null) {
                String menuIdList = null;
                Iterator menuIterator = menus.iterator();
                while(menuIterator.hasNext()){
                	Row menuRow = (Row)menuIterator.next();
                    if(StringUtils.isEmpty(menuIdList))
                        menuIdList = "";
                    else
                        menuIdList += ",";
                    menuIdList += menuRow.getString("菜单Id");
                }

                // A null child collection skips this block and an empty list is returned.
                Map menuMap = CollectionUtils.buildMapByKey(menus, "菜单ID");
                String[] menuIds = StringUtils.split(menuIdList, ",");
                for (int i = 0; i < menuIds.length; i++) {
                    DbMenu dbMenu = new DbMenu(menuIds[i], menuMap, factory);
                    // Levels grow from the parent: main is 1, its children 2, and their children 3
                    // when the parent itself came from this method.
                    dbMenu.level = menu.getLevel() + 1;
                    Menu subMenu = dbMenu;
                    menuList.add(subMenu);
                }
            }
            return menuList;
        } catch (UnauthorizedException ue) {
            // UnauthorizedException from the DbMenu constructor or getLevel is passed through
            // untouched, while other exceptions, MenuNotFoundException included, are logged and
            // wrapped.
            throw ue;
        } catch (Exception e) {
            SojaLog.log(SojaLevel.WARNING, new StringBuffer("获得 ").append(menu.getMenuId()).append(" 子菜单出错").toString(), e);
            throw new UnauthorizedException(e.getMessage());
        }
    }

}
