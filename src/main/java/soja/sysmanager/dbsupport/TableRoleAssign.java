/*
 * Keeps role assignments in the DfcUserMenu table. There, the 对象类别 column separates rows written
 * by the user methods ("U") from those written by the menu methods ("M"), and 角色ID holds the
 * assigned role. The getters filter by system, category and object ID. The setters replace an
 * object's whole set of roles by deleting its rows, clearing the "USER_MENU" data cache, and then
 * inserting one row per role ID.
 */
package soja.sysmanager.dbsupport;

import java.sql.SQLException;

import soja.base.UnauthorizedException;
import soja.database.DbFieldType;
import soja.database.DbResultSet;
import soja.database.DbTable;

/**
 * 角色配置处理类
 */
public class TableRoleAssign
    extends DbTable {

  public TableRoleAssign() {
    //
    setTableName("DfcUserMenu");
    //
    appendField("系统", "system", DbFieldType.STRING);
    appendField("对象类别", "subsystem", DbFieldType.STRING);
    appendField("对象ID", "userId", DbFieldType.STRING);
    appendField("角色ID", "menuName", DbFieldType.STRING);
    appendField("基本权限", "advanced", DbFieldType.STRING);
    appendField("特殊权限", "special", DbFieldType.STRING);
  }

  /**
   * 获得用户角色
   *
   * @param ls_SystemId
   * @param ls_UserId
   * @return
   * @throws SQLException
   */
  public DbResultSet getUserRoles(String ls_SystemId, String ls_UserId) throws SQLException {
    // Returns the user's role rows without setting an order.
    this.clearQueryField();
    this.setQueryFieldValue("系统", ls_SystemId);
    this.setQueryFieldValue("对象类别", "U");
    this.setQueryFieldValue("对象ID", ls_UserId);
    return this.executeDbQuery();
  }

  /**
   * 设置用户角色
   *
   * @param ls_SystemId
   * @param ls_UserId
   * @param ls_RoleIds
   * @return
   * @throws SQLException
   * @throws UnauthorizedException
   */
  public boolean setUserRoles(String ls_SystemId, String ls_UserId,
                              String[] ls_RoleIds) throws SQLException, UnauthorizedException {
    // The old rows are deleted and the cache is cleared even when the array is empty, in which
    // case the method returns false. A null array throws NullPointerException after the delete.
    this.clearQueryField();
    this.setQueryFieldValue("系统", ls_SystemId);
    this.setQueryFieldValue("对象类别", "U");
    this.setQueryFieldValue("对象ID", ls_UserId);
    // The delete's row count is ignored, so having no earlier rows does not stop the inserts.
    this.delete();
    clearDataCache("USER_MENU");
    //
    boolean lb_Result = false;
    // Inserts stop at the first one that affects no row, so the result is true only when every
    // role ID was inserted. For ["R1","R2"] with R2 failing, this method leaves R1 inserted and
    // returns false.
    for (int i = 0; i < ls_RoleIds.length; i++) {
      // The same four modify fields are set again on each pass, so each insert carries the current
      // role ID.
      this.setModifyFieldValue("系统", ls_SystemId);
      this.setModifyFieldValue("对象类别", "U");
      this.setModifyFieldValue("对象ID", ls_UserId);
      this.setModifyFieldValue("角色ID", ls_RoleIds[i]);
      //
      if (this.insert() > 0) {
        lb_Result = true;
      } else {
        lb_Result = false;
      }
      if (!lb_Result)
        break;
    }
    return lb_Result;
  }
  /**
   * 获得菜单角色
   *
   * @param ls_SystemId
   * @param ls_UserId
   * @return
   * @throws SQLException
   */
  public DbResultSet getMenuRoles(String ls_SystemId, String ls_UserId) throws SQLException {
    // Menu role rows come back ordered by 角色ID.
    this.clearQueryField();
    this.setQueryFieldValue("系统", ls_SystemId);
    this.setQueryFieldValue("对象类别", "M");
    this.setQueryFieldValue("对象ID", ls_UserId);
    this.setOrderField("角色ID");
    return this.executeDbQuery();
  }

  /**
   * 设置菜单角色
   *
   * @param ls_SystemId
   * @param ls_UserId
   * @param ls_RoleIds
   * @return
   * @throws SQLException
   * @throws UnauthorizedException
   */
  public boolean setMenuRoles(String ls_SystemId, String ls_UserId,
                              String[] ls_RoleIds) throws SQLException, UnauthorizedException {
    // Follows the same replace-all sequence as setUserRoles for category "M", with the same
    // empty-array and first-failure rules.
    this.clearQueryField();
    this.setQueryFieldValue("系统", ls_SystemId);
    this.setQueryFieldValue("对象类别", "M");
    this.setQueryFieldValue("对象ID", ls_UserId);
    this.delete();
    clearDataCache("USER_MENU");
    //
    boolean lb_Result = false;
    for (int i = 0; i < ls_RoleIds.length; i++) {
      this.setModifyFieldValue("系统", ls_SystemId);
      this.setModifyFieldValue("对象类别", "M");
      this.setModifyFieldValue("对象ID", ls_UserId);
      this.setModifyFieldValue("角色ID", ls_RoleIds[i]);
      //
      if (this.insert() > 0) {
        lb_Result = true;
      } else {
        lb_Result = false;
      }
      if (!lb_Result)
        break;
    }
    return lb_Result;
  }
}
