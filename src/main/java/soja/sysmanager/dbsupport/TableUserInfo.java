/*
 * Reads and writes user accounts in DfcUserInfo: name, stored password and two permission strings.
 * Lookups can go through a cached, ID-ordered list of all users, and each successful write clears
 * the "USER" cache key so later reads see the change. Passwords are stored either as a fixed-width
 * encoded string or, when the soja.security.systemManager.hashClass property names a SojaHash
 * class, as a hash of the upper-cased "userId password" text; checkPassword applies the same rule
 * to verify input. Office and role lookups pick users through IN subqueries against DfcUserOffice
 * and DfcUserMenu.
 */
package soja.sysmanager.dbsupport;

import java.sql.SQLException;
import java.util.List;

import soja.base.Permission;
import soja.base.SojaHash;
import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.SojaProperties;
import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.database.DbFieldType;
import soja.database.DbResultSet;
import soja.database.DbTable;
import soja.database.Row;
import soja.security.MD5;

public class TableUserInfo extends DbTable {
   /**
    * Created on first use from the configured hash class and shared by all instances; it falls
    * back to MD5 when that class cannot be loaded or instantiated.
    */
   private static SojaHash sojaHash = null;
   
   public TableUserInfo() {
      setTableName("DfcUserInfo");
      appendField("用户ID", "userId", DbFieldType.STRING);
      appendField("用户名称", "userName", DbFieldType.STRING);
      appendField("密码", "password", DbFieldType.STRING);
      appendField("基本权限", "advanced", DbFieldType.STRING);
      appendField("特殊权限", "special", DbFieldType.STRING);
   }
   
   public Row getUser(String userId) throws SQLException {
      return getUser(userId, DbCacheKeys.USER_CACHE_ENABLED);
   }
   
   /**
    * Tries the cached list first and scans it for an exact ID match. Only when caching is off or
    * no row matches does it query the table directly, so a user added since the cache was filled
    * is still found.
    */
   public Row getUser(String userId, boolean cacheEnabled) throws SQLException {
      Row user = null;
      
      if (cacheEnabled) {
         // getUsers resets the query fields, the order and the row limit, so the direct query
         // below sets its own filter again.
         List users = getUsers();
         String ls_UserId = String.valueOf(userId);
         
         for (int i = 0; users != null && i < users.size(); i++) {
            Row row = (Row)users.get(i);
            if (row != null && ls_UserId.equals(row.getString("用户ID"))) {
               user = row;
               break;
            }
         }
      }
      
      if (user == null) {
         clearQueryField();
         setQueryFieldValue("用户ID", userId);
         
         DbResultSet dbrs = executeDbQuery();
         // Takes only the first matching row; null is returned when none exists.
         if (dbrs.next())
            user = dbrs.getRow();
      }
      
      return user;
   }
   
   public List getUsers() throws SQLException {
      clearQueryField();
      clearOrderField();
      setOrderField("用户ID");
      setMaxRow(0);
      
      // Cached under "USER" for "5m"; the name, password, insert and rights writers clear that key
      // after writing.
      if (DbCacheKeys.USER_CACHE_ENABLED)
         enableDataCache("USER", "5m");
      
      return executeDbQuery().getRows();
   }
   
   public DbResultSet getUsersAllOffice(String officeId) throws SQLException {
      clearQueryField();
      clearOrderField();
      // The subquery matches offices by prefix, so "01" also returns users of "0101" and "0102".
      setQueryFieldValue("用户ID", "Select userId From DfcUserOffice " +
            " Where officeId Like '" + escapeSql(officeId) + "%'", "IN");
      setOrderField("用户ID");
      return executeDbQuery();
   }

   public DbResultSet getUsersOfOffice(String officeId) throws SQLException {
      clearQueryField();
      clearOrderField();
      setQueryFieldValue("用户ID", "Select userId From DfcUserOffice " +
            " Where officeId = '" + escapeSql(officeId) + "'", "IN");
      setOrderField("用户ID");
      return executeDbQuery();
   }

   public DbResultSet getUsersHaveRole(String roleId) throws SQLException {
      clearQueryField();
      clearOrderField();
      // User-role rows in DfcUserMenu have subsystem 'U' and the role ID in menuName, as
      // TableUserMenu.setUserRole writes them.
      setQueryFieldValue("用户ID", "Select userId From DfcUserMenu Where subSystem = 'U' And menuName = '" + escapeSql(roleId) + "'", "IN");
      setOrderField("用户ID");
      return executeDbQuery();
   }
   
   public boolean checkExists(String userId) throws SQLException {
      clearQueryField();
      clearModifyField();
      setQueryFieldValue("用户ID", StringUtils.toUpperCase(userId));
      DbResultSet dbrs = executeDbQuery();
      return dbrs.next();
   }

   public void saveUserName(String userId, String userName)
         throws SQLException, UnauthorizedException {
      clearQueryField();
      clearModifyField();
      setModifyFieldValue("用户名称", userName);
      setQueryFieldValue("用户ID", StringUtils.toUpperCase(userId));
      update();
      
      clearDataCache("USER");
   }


   public void saveUserPassword(String userId, String password)
         throws SQLException, UnauthorizedException {
      clearQueryField();
      clearModifyField();
      // On the hash path the user ID is part of the hashed text, so the same password gives a
      // different stored value for each user.
      setModifyFieldValue("密码", enPassword(userId, password));
      setQueryFieldValue("用户ID", StringUtils.toUpperCase(userId));
      update();
      
      clearDataCache("USER");
   }

   public boolean insertUser(String userId, String userName,
         String password, String officeId, String permission)
         throws SQLException, UnauthorizedException {
      clearModifyField();
      clearQueryField();
      setModifyFieldValue("用户ID", StringUtils.toUpperCase(userId));
      setModifyFieldValue("用户名称", userName);
      setModifyFieldValue("密码", enPassword(userId, password));
      setModifyFieldValue("基本权限", permission);
      
      boolean z = false;
      // The office link is written only after the user row is inserted, over this table's
      // connection; the cache is cleared only on success.
      if (insert() > 0) {
         z = true;
         TableUserOffice tableUserOffice = new TableUserOffice();
         tableUserOffice.setDbConnection(getDbConnection());
         tableUserOffice.insert(userId, officeId);
         
         clearDataCache("USER");
      }

      return z;
   }

   public boolean saveUserRights(String userId, Permission permission) throws SQLException, UnauthorizedException {
      clearQueryField();
      clearModifyField();
      setModifyFieldValue("基本权限", permission.getAdvancedValue());
      setModifyFieldValue("特殊权限", permission.getSpecial());
      setQueryFieldValue("用户ID", StringUtils.toUpperCase(userId));

      boolean z = false;
      
      // Returns false and keeps the cache when no row matched the ID.
      if (update() > 0) {
         z = true;
         clearDataCache("USER");
      }
      
      return z;
   }

   /**
    * Both values must be non-empty, or the result is false. Without a hash class, both sides are
    * decoded by denPassword and compared ignoring case. With one, the input is hashed the same way
    * enPassword hashes it and compared, ignoring case, with the stored value.
    */
   public boolean checkPassword(String userId, String passwordInDb, String passwordInput) {
      boolean z;
      if (!StringUtils.isEmpty(passwordInDb) && !StringUtils.isEmpty(passwordInput)) {
         String ls_HashClass = SojaProperties.getProperty("soja.security.systemManager.hashClass");
            
         if (StringUtils.isEmpty(ls_HashClass))
            z = StringUtils.equalsIgnoreCase(denPassword(passwordInDb), denPassword(passwordInput));
         else {
            if (sojaHash == null) {
               try {
                  sojaHash = (SojaHash)Class.forName(ls_HashClass).newInstance();
               }
               catch (Exception e) {
                  SojaLog.log(SojaLevel.WARNING, e);
                  sojaHash = new MD5();
               }
            }
            
            // Example: user ADMIN with input secret hashes the text "ADMIN SECRET", the same form
            // enPassword stores.
            z = StringUtils.equalsIgnoreCase(
                  passwordInDb,
                  sojaHash.hashCode(StringUtils.toUpperCase(
                        new StringBuffer(String.valueOf(userId)).append(" ").append(passwordInput).toString()
                        )
                  ));
         }      
         
      }
      else
         z = false;
      
      return z;
   }
   
   /**
    * Without a hash class, a password of up to 20 characters is upper-cased, padded with spaces to
    * exactly 20 and passed to StringUtils.getEnString; "abc" becomes "ABC" plus 17 spaces before
    * encoding. Longer passwords are returned unchanged. A null password is treated as empty.
    */
   private String enPassword(String userId, String password) {
      if (password == null)
         password = "";

      String ls_HashClass = SojaProperties.getProperty("soja.security.systemManager.hashClass");
      if (ls_HashClass == null) {
         if (StringUtils.length(password) <= 20) {
            password = StringUtils.getEnString((password.toUpperCase() + "                    ").substring(0, 20));
         }
      }
      else {
         if (sojaHash == null) {
            try {
               sojaHash = (SojaHash)Class.forName(ls_HashClass).newInstance();
            }
            catch (Exception e) {
               SojaLog.log(SojaLevel.WARNING, e);
               sojaHash = new MD5();
            }
         }
         
         password = sojaHash.hashCode(StringUtils.toUpperCase(
               new StringBuffer(String.valueOf(userId)).append(" ").append(password).toString()
               ));
      }
      
      return password;
   }

   private String denPassword(String password) {
      if (password == null)
         password = "";

      // Only values of 60 or more characters are decoded; shorter ones, such as a typed password,
      // are returned as they are.
      if (StringUtils.length(password) >= 60)
         password = StringUtils.getDenString(password);

      return password;
   }

   // Doubles single quotes so the value stays inside its SQL string literal
   private static String escapeSql(String value) {
      return value == null ? null : value.replace("'", "''");
   }
}// end of class
