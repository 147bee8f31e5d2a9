/*
 * Stores per-office name/value properties in DfcOfficeProp, keyed by system and office ID, using
 * DbTable's per-instance query and modify criteria, which most methods clear before use. Reads
 * come either straight from the table for one office, or from a system-wide load that groups every
 * row into a Properties of Properties keyed by office ID. That system-wide load may be cached
 * under "OFFICEPROPERTIES". setOfficeProperty and setOfficeProperties upper-case office IDs and
 * property names, while the delete methods match the office ID as given.
 */
package soja.sysmanager.dbsupport;

import java.sql.SQLException;
import java.util.Map;

import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.database.DbFieldType;
import soja.database.DbResultSet;
import soja.database.DbTable;
import soja.database.NoSuchColumnException;
import soja.database.Row;

/**
 * 单位属性处理类
 */
public class TableOfficeProp extends DbTable {

  public TableOfficeProp() {
    //
    setTableName("DfcOfficeProp");
    //
    appendField("系统ID", "system", DbFieldType.STRING);
    appendField("单位ID", "officeId", DbFieldType.STRING);
    appendField("名称", "name", DbFieldType.STRING);
    appendField("值", "value", DbFieldType.STRING);
  }

  /**
   * 获得系统中所有单位的属性, 按单位ID分组
   *
   * @param ls_systemId
   * @return
   * @throws SQLException
   * @throws UnauthorizedException
   * @throws NoSuchColumnException
   */
  public java.util.Properties getOfficeProperties(String ls_systemId) throws SQLException, UnauthorizedException, NoSuchColumnException {
    //
    this.clearModifyField();
    // Builds a two-level map for the whole system: outer keys are office IDs, and each value is a
    // Properties from property name to value, filled in 单位ID order. For example, rows (A01, MAIL,
    // x) and (A01, TEL, y) yield {A01={MAIL=x, TEL=y}}.
    this.clearQueryField();
    //
    this.setOrderField("单位ID");
    this.setQueryFieldValue("系统ID", ls_systemId);
    //
    if (DbCacheKeys.OFFICEPROP_CACHE_ENABLED)
      enableDataCache("OFFICEPROPERTIES", "5m");
    //
    this.setMaxRow(0);
    DbResultSet ldb_resultset = this.executeDbQuery();
    //
    java.util.Properties lp_Properties = new java.util.Properties();
    while (ldb_resultset.next()) {
      Row lr_Row = ldb_resultset.getRow();

      if (lr_Row != null) {
        String ls_OfficeId = lr_Row.getString("单位ID");
        java.util.Properties lp_OfficeProp = (java.util.Properties) lp_Properties.get(ls_OfficeId);//当前单位属性
        // An office's inner Properties is created on its first row and reused for its later rows.
        if (lp_OfficeProp == null) {
          lp_OfficeProp = new java.util.Properties();
          lp_Properties.put(ls_OfficeId, lp_OfficeProp);
        }
        // The value goes through StringUtils.nullToString before the put, because Properties,
        // being a Hashtable, rejects null values. A later row with the same name replaces the
        // earlier value.
        String ls_Value = StringUtils.nullToString(lr_Row.getString("值"));
        //
        lp_OfficeProp.put(lr_Row.getString("名称"), ls_Value);
      }
    }
    return lp_Properties;
  }

  /**
   * 获得单位属性值
   *
   * @param ls_SystemId
   * @param ls_OfficeId
   * @param ls_Name
   * @return
   * @throws SQLException
   * @throws UnauthorizedException
   * @throws NoSuchColumnException
   */
  public String getOfficeProperty(String ls_SystemId, String ls_OfficeId, String ls_Name) throws SQLException, UnauthorizedException, NoSuchColumnException {
    // Returns null when the office has no properties map, which can happen in the cached path.
    // Otherwise it returns the value stored under ls_Name as given, or null if that name is
    // absent.
    this.clearQueryField();
    Map lm_Properties = getOfficeProperties(ls_SystemId, ls_OfficeId);
    return lm_Properties == null ? null : (String) lm_Properties.get(ls_Name);
  }

  /**
   * 获取单位属性
   *
   * @param ls_systemId
   * @param ls_OfficeId
   * @return
   * @throws SQLException
   * @throws UnauthorizedException
   * @throws NoSuchColumnException
   */
  public java.util.Properties getOfficeProperties(String ls_systemId, String ls_OfficeId) throws SQLException, UnauthorizedException, NoSuchColumnException {
    // The branch depends on DbCacheKeys.USERPROP_CACHE_ENABLED: when it is false, the office's
    // rows are read directly; otherwise the system-wide grouped map is loaded and this office's
    // entry is taken.
    if (!DbCacheKeys.USERPROP_CACHE_ENABLED) {
      //
      this.clearQueryField();
      this.setQueryFieldValue("系统ID", ls_systemId);
      // The office ID is upper-cased for the query, matching how setOfficeProperty stores it.
      this.setQueryFieldValue("单位ID", StringUtils.toUpperCase(ls_OfficeId));
      DbResultSet ldb_resultset = this.executeDbQuery();
      //
      java.util.Properties lp_Properties = new java.util.Properties();
      while (ldb_resultset.next()) {
        String ls_Value = ldb_resultset.getRow().getString("值");
        // A null value removes any entry already put for that name, since Properties cannot hold
        // null; otherwise a later row for the same name overwrites an earlier one. This direct
        // path returns an empty Properties rather than null when the office has no rows.
        if (ls_Value == null)
          lp_Properties.remove(ldb_resultset.getRow().getString("名称"));
        else
          lp_Properties.put(ldb_resultset.getRow().getString("名称"), ls_Value);
      }

      return lp_Properties;
    } else {
      java.util.Properties lp_Properties = getOfficeProperties(ls_systemId);
      // The lookup upper-cases the ID to match the stored case;
      // null when the office has no properties.
      return (java.util.Properties) lp_Properties.get(StringUtils.toUpperCase(ls_OfficeId));
    }
  }

  /**
   * 设置属性值
   *
   * @param ls_systemId
   * @param ls_OfficeId
   * @param ls_Name
   * @param ls_Value
   * @return
   * @throws SQLException
   * @throws UnauthorizedException
   */
  public boolean setOfficeProperty(String ls_systemId, String ls_OfficeId, String ls_Name, String ls_Value) throws SQLException, UnauthorizedException {
    //
    this.clearModifyField();
    // Always inserts a new row rather than updating, with the office ID and name upper-cased and
    // the value as given. Returns true when the insert reports at least one row.
    this.clearQueryField();
    //
    this.setModifyFieldValue("系统ID", ls_systemId);
    this.setModifyFieldValue("单位ID", StringUtils.toUpperCase(ls_OfficeId));
    this.setModifyFieldValue("名称", StringUtils.toUpperCase(ls_Name));
    this.setModifyFieldValue("值", ls_Value);
    //
    return this.insert() > 0;
  }

  /**
   * 设置属性值
   *
   * @param ls_systemId
   * @param ls_OfficeId
   * @param ls_NameLike 名称, 不含通配符时在末尾补 %
   * @param ls_Values
   * @return
   * @throws SQLException
   * @throws UnauthorizedException
   */
  public boolean setOfficeProperties(String ls_systemId, String ls_OfficeId, String ls_NameLike, String ls_Values) throws SQLException, UnauthorizedException {
    // A pattern without a % or ? wildcard becomes a prefix match by appending %. For example,
    // "mail" becomes "mail%", then "MAIL%" after the upper-casing below, while "A?B" is left as it
    // is.
    String ls_Name = StringUtils.indexOf(ls_NameLike, "%") < 0 && StringUtils.indexOf(ls_NameLike, "?") < 0 ? new StringBuffer(String.valueOf(ls_NameLike)).append("%").toString() : ls_NameLike;
    //
    this.clearModifyField();
    this.clearQueryField();
    this.setQueryFieldValue("系统ID", ls_systemId);
    this.setQueryFieldValue("单位ID", StringUtils.toUpperCase(ls_OfficeId));
    this.setQueryFieldValue("名称", StringUtils.toUpperCase(ls_Name), "LIKE");
    // Every matching row of this system and office gets the same value. The result is true when
    // the update touched at least one row.
    this.setModifyFieldValue("值", ls_Values);
    //
    return this.update() > 0;
  }

  /**
   * 删除某属性值
   *
   * @param ls_systemId
   * @param ls_OfficeId
   * @param ls_Name
   * @throws SQLException
   * @throws UnauthorizedException
   */
  public boolean deleteOfficeProperty(String ls_systemId, String ls_OfficeId, String ls_Name) throws SQLException, UnauthorizedException {
    // Removes the rows for one property name of the office and returns true when at least one was
    // deleted.
    this.clearModifyField();
    this.clearQueryField();
    this.setQueryFieldValue("系统ID", ls_systemId);
    this.setQueryFieldValue("单位ID", ls_OfficeId);
    // The name is matched upper-cased, as setOfficeProperty stores it; the ID as given.
    this.setQueryFieldValue("名称", StringUtils.toUpperCase(ls_Name));
    return this.delete() > 0;
  }

  /**
   * 删除单位所有属性
   *
   * @param ls_systemId
   * @param ls_OfficeId
   * @throws SQLException
   * @throws UnauthorizedException
   */
  public boolean deleteOfficeProperties(String ls_systemId, String ls_OfficeId) throws SQLException, UnauthorizedException {
    // Removes every property row of the office in the system; the office ID is matched as given.
    this.clearModifyField();
    this.clearQueryField();
    this.setQueryFieldValue("系统ID", ls_systemId);
    this.setQueryFieldValue("单位ID", ls_OfficeId);
    return this.delete() > 0;
  }

}
