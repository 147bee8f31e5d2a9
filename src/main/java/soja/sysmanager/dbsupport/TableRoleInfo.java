/*
 * Reads and maintains role definitions in DfcRoleInfo, keyed by system and role ID, each with a
 * name, a note and a sort key. Each method clears the DbTable criteria it relies on, sets new
 * ones, and runs the query or write. getRoles can narrow the list to the roles assigned to a user,
 * through a subquery on the DfcUserMenu rows that TableRoleAssign writes with category "U".
 */
package soja.sysmanager.dbsupport;

import java.sql.SQLException;

import soja.base.UnauthorizedException;
import soja.database.DbFieldType;
import soja.database.DbResultSet;
import soja.database.DbTable;

/**
 * 角色维护
 */

public class TableRoleInfo extends DbTable {

  public TableRoleInfo() {
    //
    setTableName("DfcRoleInfo");
    //
    appendField("系统", "system", DbFieldType.STRING);
    appendField("角色ID", "roleId", DbFieldType.STRING);
    appendField("角色名称", "roleName", DbFieldType.STRING);
    appendField("角色说明", "roleNote", DbFieldType.STRING);
    appendField("排序ID", "orderId", DbFieldType.STRING);
  }

  /**
   * 将单引号加倍, 使值无法结束 SQL 字符串字面量
   */
  private static String escapeSql(String value) {
    // Used only for the two values placed into the getRoles subquery.
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * 获得角色
   *
   * @param ls_SystemId
   * @param ls_RoleId
   * @return
   * @throws SQLException
   */
  public DbResultSet getRole(String ls_SystemId, String ls_RoleId) throws SQLException {
    this.clearQueryField();
    this.setQueryFieldValue("系统", ls_SystemId);
    this.setQueryFieldValue("角色ID", ls_RoleId);
    return this.executeDbQuery();
  }

  /**
   * 获得可分配角色
   *
   * @param ls_SystemId
   * @param lb_All
   * @param ls_UserId
   * @return
   * @throws SQLException
   */
  public DbResultSet getRoles(String ls_SystemId, boolean lb_All,String ls_UserId) throws SQLException {
    // With lb_All true, every role of the system is returned and ls_UserId is unused. With false,
    // only roles whose ID appears in the user's "U" rows of DfcUserMenu are kept. Both cases are
    // sorted by 排序ID.
    this.clearQueryField();
    this.clearOrderField();

    this.setQueryFieldValue("系统", ls_SystemId);
    if (!lb_All) {
      // The subquery, parentheses included, is passed as the value with the "IN" operator, and
      // both IDs are quote-escaped because they are concatenated into it. For system S1 and user
      // u1 it reads (Select MenuName From DfcUserMenu Where System = 'S1' And SubSystem = 'U' And
      // UserId = 'u1').
      this.setQueryFieldValue("角色ID", new StringBuffer().append("(Select MenuName From DfcUserMenu Where System = '").append(
          escapeSql(ls_SystemId)).append("' And SubSystem = 'U' And UserId = '").append(escapeSql(ls_UserId)).append("')").toString(), "IN");
    }
    this.setOrderField("排序ID");
    //
    return this.executeDbQuery();
  }

  /**
   * 增加角色
   *
   * @param ls_SystemId
   * @param ls_RoleId
   * @param ls_RoleName
   * @param ls_RoleNote
   * @param ls_OrderId
   * @return
   * @throws SQLException
   * @throws UnauthorizedException
   */
  public boolean insert(String ls_SystemId, String ls_RoleId,
                        String ls_RoleName, String ls_RoleNote,String ls_OrderId) throws SQLException,
      UnauthorizedException {
    // The insert() call in this five-argument overload resolves to the inherited no-argument
    // DbTable.insert. Values are stored as given, with no upper-casing, and the result is true
    // when a row was inserted.
    this.clearModifyField();
    this.clearQueryField();
    this.setModifyFieldValue("系统", ls_SystemId);
    this.setModifyFieldValue("角色ID", ls_RoleId);
    this.setModifyFieldValue("角色名称", ls_RoleName);
    this.setModifyFieldValue("角色说明", ls_RoleNote);
    this.setModifyFieldValue("排序ID", ls_OrderId);
    //
    return this.insert() > 0;
  }

  /**
   * 修改角色
   *
   * @param ls_SystemId
   * @param ls_RoleId
   * @param ls_RoleName
   * @param ls_RoleNote
   * @param ls_OrderId
   * @return
   * @throws SQLException
   * @throws UnauthorizedException
   */
  public boolean update(String ls_SystemId, String ls_RoleId,
                        String ls_RoleName, String ls_RoleNote,String ls_OrderId) throws SQLException,
      UnauthorizedException {
    // System and role ID identify the row and are not changed; only the name, note and sort key
    // are rewritten. Returns true when at least one row was updated.
    this.clearModifyField();
    this.clearQueryField();
    this.setModifyFieldValue("角色名称", ls_RoleName);
    this.setModifyFieldValue("角色说明", ls_RoleNote);
    this.setModifyFieldValue("排序ID", ls_OrderId);
    this.setQueryFieldValue("系统", ls_SystemId);
    this.setQueryFieldValue("角色ID", ls_RoleId);
    //
    return this.update() > 0;
  }

  /**
   * 删除角色
   *
   * @param ls_SystemId
   * @param ls_RoleId
   * @return
   * @throws SQLException
   * @throws UnauthorizedException
   */
  public boolean delete(String ls_SystemId, String ls_RoleId) throws SQLException,
      UnauthorizedException {
    // Removes the role definition only; this method issues no delete against the DfcUserMenu
    // assignment rows.
    this.clearModifyField();
    this.clearQueryField();
    this.setQueryFieldValue("系统", ls_SystemId);
    this.setQueryFieldValue("角色ID", ls_RoleId);
    return this.delete() > 0;
  }
}
