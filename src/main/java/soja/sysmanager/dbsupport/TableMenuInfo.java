/*
 * Reads and maintains menu definitions in the DfcMenuInfo table for one system and its
 * sub-systems, through the query, order and modify settings that DbTable keeps on this object.
 * Each method clears the settings it relies on before setting new ones, because they persist
 * between calls. When DbCacheKeys.MENU_CACHE_ENABLED is set, the two-argument getMenus marks its
 * query for a data cache named "MENU", and the single-menu and by-parent lookups filter that full
 * result in memory instead of querying. Every write clears that cache so later reads query again.
 */
package soja.sysmanager.dbsupport;

import java.sql.SQLException;
import java.util.Collection;

import soja.base.Permission;
import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.database.DbFieldType;
import soja.database.DbResultSet;
import soja.database.DbTable;
import soja.database.Row;

/**
 * 菜单信息
 * 对应表为：DfcMenuInfo
 */
public class TableMenuInfo extends DbTable {
    
    /**
     * Every other method names fields by the display names registered here, such as "菜单ID", and
     * these map to column names such as menuName.
     */
    public TableMenuInfo()
    {
        setTableName("DfcMenuInfo");
        appendField("系统", "system", DbFieldType.STRING);
        appendField("子系统", "subSystem", DbFieldType.STRING);
        appendField("菜单ID", "menuName", DbFieldType.STRING);
        appendField("菜单父ID", "parentMenuName", DbFieldType.STRING);
        appendField("菜单名称", "menuTitle", DbFieldType.STRING);
        appendField("菜单编号", "menuNum", DbFieldType.STRING);
        appendField("执行类型", "window", DbFieldType.STRING);
        appendField("执行链接", "parameter", DbFieldType.STRING);
        appendField("其他属性", "microhelp", DbFieldType.STRING);
        appendField("基本权限", "advanced", DbFieldType.STRING);
    }

    /**
     * 取得指定系统和子系统的所有菜单
     * @param ls_SystemId
     * @param ls_SubSystem
     * @return DbResultSet
     * @throws SQLException
     */
    public DbResultSet getMenus(String ls_SystemId, String ls_SubSystem) throws SQLException
    {
        clearQueryField();
        setQueryFieldValue("系统", ls_SystemId);
        // A null sub-system adds no sub-system filter, so menus of all sub-systems of the system
        // are returned, ordered by menu number.
        if(ls_SubSystem != null) setQueryFieldValue("子系统", ls_SubSystem);
        setOrderField("菜单编号");
        
        // The data cache is enabled under the key "MENU" with a "30m" setting.
        if(DbCacheKeys.MENU_CACHE_ENABLED)  //启用动态缓存
        	enableDataCache("MENU", "30m");
        
        return executeDbQuery();
    }

    /**
     * getMenu
     * @param ls_SystemId String
     * @param ls_SubSystem String
     * @param menuId String
     * @return Row
     * @throws SQLException
     */
    public Row getMenu(String ls_SystemId, String ls_SubSystem, String menuId) throws SQLException
    {
        // With caching on, the menu is looked up among the cached rows of the whole system and
        // sub-system.
        Row lr_Menu = null;
        if(DbCacheKeys.MENU_CACHE_ENABLED)
        	lr_Menu = getMenus(ls_SystemId, ls_SubSystem).getRowByQuery("菜单ID", menuId);
        
        // Also reached with caching on when the cached rows hold no row whose menu ID matches, so
        // a miss falls back to a direct database query.
        if(lr_Menu == null)
        {
        	clearQueryField();
        	setQueryFieldValue("系统", ls_SystemId);
        	setQueryFieldValue("子系统", ls_SubSystem);
        	setQueryFieldValue("菜单Id", menuId);
            DbResultSet dbrs = executeDbQuery();
            // Only the first matching row is returned; null means no menu matched.
            if(dbrs.next()) lr_Menu = dbrs.getRow();
        }
        return lr_Menu;
    }

    /**
     * getMenus
     * @param ls_SystemId String
     * @param ls_SubSystem String
     * @param parentMenuId String
     * @return Collection
     * @throws SQLException
     */
    public Collection getMenus(String ls_SystemId, String ls_SubSystem, String parentMenuId) throws SQLException
    {
        Collection lc_Menus;
        
        // With caching on, child menus are filtered in memory from the cached system and
        // sub-system rows.
        if(DbCacheKeys.MENU_CACHE_ENABLED)
        	lc_Menus = getMenus(ls_SystemId, ls_SubSystem).getRowsByQuery("菜单父ID", parentMenuId);
        else
        {
        	clearQueryField();
        	clearOrderField();
        	
        	setQueryFieldValue("系统", ls_SystemId);
        	setQueryFieldValue("子系统", ls_SubSystem);
        	// An empty or null parent ID adds no parent filter, so every menu of the system and
        	// sub-system is returned, ordered by menu number.
        	if(!StringUtils.isEmpty(parentMenuId)) setQueryFieldValue("菜单父ID", parentMenuId);
        	setOrderField("菜单编号");
        	
        	lc_Menus = executeDbQuery().getRows();
        }
        return lc_Menus;
    }

    /**
     * getMenusByRole
     * @param ls_SystemId String
     * @param roleId String
     * @return DbResultSet
     */
    public DbResultSet getMenusByRole(String ls_SystemId, String roleId) throws SQLException
    {
        clearQueryField();
        clearOrderField();
        // The SQL is built by string concatenation, so both values go through escapeSql first. It
        // reads DfcUserMenu rows with SubSystem 'M' whose menuName equals the role id, and returns
        // their UserId column under the alias 菜单Id.
        String ls_Sql = new StringBuffer("Select UserId 菜单Id From DfcUserMenu ")
        		.append("Where System = '").append(escapeSql(ls_SystemId)).append("'")
        		.append(" And SubSystem = 'M' And menuName = '").append(escapeSql(roleId)).append("'")
        		.toString();
        
        return executeDbQuery(ls_Sql);
    }

    /**
     * 转义SQL字符串中的单引号
     * @param value String
     * @return String
     */
    private static String escapeSql(String value)
    {
        // Doubles each single quote so the value stays inside its SQL string literal, e.g. O'Brien
        // becomes O''Brien. Null is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * createMenu
     * @param ls_SystemId String
     * @param menuId String
     * @param parentMenuId String
     * @param menuName String
     * @param menuNum String
     * @param operatorType String
     * @param operatorLink String
     * @param otherProp String
     * @param permission Permission
     * @throws SQLException
     * @throws UnauthorizedException
     */
    public void createMenu(String ls_SystemId, String menuId, String parentMenuId,
        String menuName, String menuNum, String operatorType, String operatorLink,
        String otherProp, Permission permission) throws SQLException, UnauthorizedException
    {
        clearQueryField();
        clearOrderField();
        
        setModifyFieldValue("系统", ls_SystemId);
        // Menus created here always get sub-system "T".
        setModifyFieldValue("子系统", "T");
        setModifyFieldValue("菜单ID", menuId);
        setModifyFieldValue("菜单父ID", parentMenuId);
        setModifyFieldValue("菜单名称", menuName);
        setModifyFieldValue("菜单编号", menuNum);
        setModifyFieldValue("执行类型", operatorType);
        setModifyFieldValue("执行链接", operatorLink);
        setModifyFieldValue("其他属性", otherProp);
        // A null permission stores "0" as the basic permission. Otherwise the value comes from
        // getAdvancedValue().
        if(permission == null) setModifyFieldValue("基本权限", "0");
        else setModifyFieldValue("基本权限", permission.getAdvancedValue());
        insert();
        
        // Done after the insert so the next cached read fetches the new row.
        if(DbCacheKeys.MENU_CACHE_ENABLED)
        	clearDataCache("MENU");
    }
    
    /**
     * updateMenu
     * @param ls_SystemId String
     * @param menuId String
     * @param parentMenuId String
     * @param menuName String
     * @param menuNum String
     * @param operatorType String
     * @param operatorLink String
     * @param otherProp String
     * @param permission Permission
     * @return boolean
     * @throws SQLException
     * @throws UnauthorizedException
     */
    public boolean updateMenu(String ls_SystemId, String menuId, String parentMenuId, String menuName, String menuNum,
    		String operatorType, String operatorLink, String otherProp, Permission permission) 
    		throws SQLException, UnauthorizedException
    {
        clearQueryField();
        clearOrderField();

        setModifyFieldValue("菜单父ID", parentMenuId);
        setModifyFieldValue("菜单名称", menuName);
        setModifyFieldValue("菜单编号", menuNum);
        setModifyFieldValue("执行类型", operatorType);
        setModifyFieldValue("执行链接", operatorLink);
        setModifyFieldValue("其他属性", otherProp);
        if(permission == null) setModifyFieldValue("基本权限", "0");
        else setModifyFieldValue("基本权限", permission.getAdvancedValue());
        
        setQueryFieldValue("系统", ls_SystemId);
        // Only sub-system "T" rows match, the same rows createMenu writes.
        setQueryFieldValue("子系统", "T");
        setQueryFieldValue("菜单ID", menuId);
        
        if(DbCacheKeys.MENU_CACHE_ENABLED)
        	clearDataCache("MENU");
        
        // Returns true when at least one row was updated, and false when no menu matched the
        // system, sub-system "T" and menu ID.
        return update() > 0;
    }

    /**
     * @param ls_SystemId String
     * @param ls_MenuId String
     * @return boolean
     * @throws SQLException
     * @throws UnauthorizedException
     */
    public boolean deleteMenu(String ls_SystemId, String ls_MenuId) throws SQLException, UnauthorizedException
    {
        clearQueryField();
        clearOrderField();
        // No sub-system filter is set, so this menu ID is deleted in every sub-system of the
        // system. The method returns true when at least one row was removed.
        setQueryFieldValue("系统", ls_SystemId);
        setQueryFieldValue("菜单ID", ls_MenuId);
        
        if(DbCacheKeys.MENU_CACHE_ENABLED)
        	clearDataCache("MENU");
        
        return delete() > 0;
    }

}
