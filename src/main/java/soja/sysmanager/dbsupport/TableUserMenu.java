/*
 * Stores permission rows in DfcUserMenu for two kinds of link, told apart by the type column. Type
 * "U" ties a user (ID1) to a role (ID2), and type "M" ties a menu (ID1) to a role (ID2); each row
 * carries a basic and a special permission string. The public user and menu methods only fix the
 * type and pass through to the private get, gets, set, sets and delete helpers, where a null ID
 * widens the filter. getUserMenu and getUserMenus join the two kinds through the shared role to
 * find the menus a user reaches. Writes replace rows by deleting and then inserting, and they
 * clear a data cache key.
 */
package soja.sysmanager.dbsupport;

import java.sql.SQLException;
import java.util.Enumeration;

import soja.base.Permission;
import soja.base.Permissions;
import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.database.DbFieldType;
import soja.database.DbResultSet;
import soja.database.DbTable;

/**
 * 用户权限数据库定义类
 */
public class TableUserMenu extends DbTable {
   public TableUserMenu() {
      setTableName("DfcUserMenu");
      appendField("系统", "system", DbFieldType.STRING);
      appendField("类型", "subsystem", DbFieldType.STRING);
      appendField("ID1", "userid", DbFieldType.STRING);
      appendField("ID2", "menuname", DbFieldType.STRING);
      appendField("基本权限", "advanced", DbFieldType.STRING);
      appendField("特殊权限", "special", DbFieldType.STRING);
   }

   public DbResultSet getUserRole(String ls_System, String ls_UserId, String ls_RoleId) throws SQLException {
      return get(ls_System, "U", ls_UserId, ls_RoleId); 
   }
   
   public DbResultSet getUserRoles(String ls_System, String ls_UserId) throws SQLException {
      // A null role leaves ID2 out of the filter, so every role of the user is returned.
      return gets(ls_System, "U", ls_UserId, null); 
   }
   
   public boolean setUserRole(String ls_System, String ls_UserId, String ls_RoleId, Permission permission) throws SQLException, UnauthorizedException {
      return set(ls_System, "U", ls_UserId, ls_RoleId, permission); 
   }
   
   public boolean setUserRoles(String ls_System, String ls_UserId, Permissions permissions) throws SQLException, UnauthorizedException {
      return sets(ls_System, "U", ls_UserId, permissions); 
   }
   
   public boolean deleteUserRole(String ls_System, String ls_UserId, String ls_RoleId) throws SQLException, UnauthorizedException {
      return delete(ls_System, "U", ls_UserId, ls_RoleId); 
   }
   
   public DbResultSet getMenuRole(String ls_System, String ls_MenuId, String ls_RoleId) throws SQLException {
      return get(ls_System, "M", ls_MenuId, ls_RoleId); 
   }
   
   public DbResultSet getMenuRoles(String ls_System, String ls_MenuId) throws SQLException {
      return gets(ls_System, "M", ls_MenuId, null); 
   }
   
   public DbResultSet getMenuRolesByRole(String ls_System, String ls_RoleId) throws SQLException {
      // A null menu ID with a given role lists every menu row granted to that role.
      return gets(ls_System, "M", null, ls_RoleId); 
   }
   
   public boolean setMenuRole(String ls_System, String ls_MenuId, String ls_RoleId, Permission permission) throws SQLException, UnauthorizedException {
      return set(ls_System, "M", ls_MenuId, ls_RoleId, permission); 
   }
   
   public boolean setMenuRoles(String ls_System, String ls_MenuId, Permissions permissions) throws SQLException, UnauthorizedException {
      return sets(ls_System, "M", ls_MenuId, permissions); 
   }
   
   public boolean deleteMenuRole(String ls_System, String ls_MenuId, String ls_RoleId) throws SQLException, UnauthorizedException {
      return delete(ls_System, "M", ls_MenuId, ls_RoleId); 
   }
   
   public boolean deleteMenuRoleAll(String ls_System, String ls_MenuId) throws SQLException, UnauthorizedException {
      // Passes a null role, so all role rows of the menu are removed.
      return delete(ls_System, "M", ls_MenuId, null); 
   }
   
   public boolean deleteMenuRoleByRole(String ls_System, String ls_RoleId) throws SQLException, UnauthorizedException {
      // Passes a null menu, so the role is removed from every menu of the system.
      return delete(ls_System, "M", null, ls_RoleId); 
   }
   
   public DbResultSet getUserMenu(String ls_System, String ls_UserId, String ls_MenuId) throws SQLException {
      clearQueryField();
      clearModifyField();
      
      // Alias u holds the user's "U" rows and r the "M" rows of the same system; matching
      // u.menuname to r.menuname links them through the role, and r.userId, the menu ID, is
      // returned as Id2 with a fixed type 'X'. Example: user row (BOB, ADMIN) and menu row (M10,
      // ADMIN) give one result with Id1 BOB and Id2 M10.
      String ls_Sql = new StringBuffer("Select u.system 系统, 'X' 类型, u.userId Id1, r.userId Id2, r.advanced 基本权限, r.special 特殊权限 ")
            .append(" from dfcusermenu u, dfcUserMenu r where u.system = '").append(escapeSql(StringUtils.toUpperCase(ls_System)))
            .append("' and u.userId = '").append(escapeSql(StringUtils.toUpperCase(ls_UserId)))
            .append("' and u.subsystem = 'U'")
            .append(" and r.system = '").append(escapeSql(StringUtils.toUpperCase(ls_System)))
            .append("' and u.menuname = r.menuname ")
            .append(" and r.userId = '").append(escapeSql(ls_MenuId)).append("'")
            .append(" and r.subsystem = 'M'")
            .append(" Order By r.userid").toString();
      return executeDbQuery(ls_Sql);
   }
   
   public DbResultSet getUserMenus(String ls_System, String ls_UserId) throws SQLException {
      clearQueryField();
      clearModifyField();
      
      // Same join as getUserMenu without the menu filter; a menu reachable through several roles
      // appears once per role, ordered by menu ID.
      String ls_Sql = new StringBuffer("Select u.system 系统, 'X' 类型, u.userId Id1, r.userId Id2, r.advanced 基本权限, r.special 特殊权限 ")
            .append(" from dfcusermenu u, dfcUserMenu r where u.system = '").append(escapeSql(StringUtils.toUpperCase(ls_System)))
            .append("' and u.userId = '").append(escapeSql(StringUtils.toUpperCase(ls_UserId)))
            .append("' and u.subsystem = 'U'")
            .append(" and r.system = '").append(escapeSql(StringUtils.toUpperCase(ls_System)))
            .append("' and u.menuname = r.menuname ")
            .append(" and r.subsystem = 'M'")
            .append(" Order By r.userid").toString();
      return executeDbQuery(ls_Sql);
   }
   
   /**
    * Unlike gets, this passes both IDs to the filter as given, null included.
    */
   private DbResultSet get(String ls_System, String ls_Type, String ls_Id1, String ls_Id2) throws SQLException {
      clearQueryField();
      clearModifyField();

      setQueryFieldValue("系统", ls_System);
      setQueryFieldValue("类型", ls_Type);
      setQueryFieldValue("Id1", ls_Id1);
      setQueryFieldValue("Id2", ls_Id2);

      return executeDbQuery();
   }
   
   private DbResultSet gets(String ls_System, String ls_Type, String ls_Id1, String ls_Id2) throws SQLException {
      clearModifyField();
      clearQueryField();

      setQueryFieldValue("系统", ls_System);
      setQueryFieldValue("类型", ls_Type);

      if (ls_Id1 != null)
         setQueryFieldValue("Id1", ls_Id1);

      if (ls_Id2 != null)
         setQueryFieldValue("Id2", ls_Id2);
      
      // Results are cached under "USER_MENU" for "5m"; delete clears that key.
      if (DbCacheKeys.USER_CACHE_ENABLED)
         enableDataCache("USER_MENU", "5m");
      
      return executeDbQuery();
   }
   
   private boolean set(String ls_System, String ls_Type, String ls_Id1, String ls_Id2, Permission permission)
         throws SQLException, UnauthorizedException {
      clearQueryField();
      clearModifyField();

      setQueryFieldValue("系统", ls_System);
      setQueryFieldValue("类型", ls_Type);
      setQueryFieldValue("Id1", ls_Id1);
      setQueryFieldValue("Id2", ls_Id2);
      // Deleting the matching row before inserting turns set into a replace, leaving one row per
      // system, type and ID pair.
      delete();

      setModifyFieldValue("系统", ls_System);
      setModifyFieldValue("类型", ls_Type);
      setModifyFieldValue("Id1", ls_Id1);
      setModifyFieldValue("Id2", ls_Id2);
      setModifyFieldValue("基本权限", permission.getAdvancedValue());
      setModifyFieldValue("特殊权限", permission.getSpecial());
      
      if (StringUtils.equalsIgnoreCase(ls_Type, "U"))
         clearDataCache("USER_MENU");
      else
         clearDataCache("USER");
      
      return insert() > 0;
   }
   
   private boolean sets(String ls_System, String ls_Type, String ls_Id1, Permissions permissions)
         throws SQLException, UnauthorizedException {
      boolean lb_Return = false;
      
      clearQueryField();
      clearModifyField();

      setQueryFieldValue("系统", ls_System);
      setQueryFieldValue("类型", ls_Type);
      setQueryFieldValue("Id1", ls_Id1);
      // Every row for this system, type and ID1 is removed first, so roles missing from
      // permissions are dropped.
      delete();

      Enumeration enumRoles = permissions.getRoleIds();
      while (enumRoles.hasMoreElements()) {
         // Modify fields are not cleared between rounds; each round overwrites all six, so nothing
         // carries over from the previous role.
         String ls_Id2 = (String)enumRoles.nextElement();
         Permission permission = permissions.getPermission(ls_Id2);
         
         setModifyFieldValue("系统", ls_System);
         setModifyFieldValue("类型", ls_Type);
         setModifyFieldValue("Id1", ls_Id1);
         setModifyFieldValue("Id2", ls_Id2);
         setModifyFieldValue("基本权限", permission.getAdvancedValue());
         setModifyFieldValue("特殊权限", permission.getSpecial());
         
         // Stops at the first insert that adds no row and returns false, and rows already inserted
         // stay. With no roles, nothing is inserted and false is returned after the delete.
         if (insert() > 0)
            lb_Return = true;
         else {
            lb_Return = false;
            break;
         }
      }
      
      // Runs whether or not the inserts succeeded.
      if (StringUtils.equalsIgnoreCase(ls_Type, "U"))
         clearDataCache("USER_MENU");
      else
         clearDataCache("USER");
      
      return lb_Return;
   }
   
   private boolean delete(String ls_System, String ls_Type, String ls_Id1, String ls_Id2) throws SQLException, UnauthorizedException {
      clearQueryField();
      clearModifyField();

      setQueryFieldValue("系统", ls_System);
      setQueryFieldValue("类型", ls_Type);
      
      if (ls_Id1 != null)
         setQueryFieldValue("Id1", ls_Id1);
      
      if (ls_Id2 != null)
         setQueryFieldValue("Id2", ls_Id2);

      // The cache key is cleared before the delete runs, whatever its outcome.
      clearDataCache("USER_MENU");
      // True when at least one row was removed.
      return delete() > 0;
   }

   // Doubles single quotes so the value stays inside its SQL string literal
   private static String escapeSql(String value) {
      // A null value passes through as null.
      return value == null ? null : value.replace("'", "''");
   }
}
