/*
 * Reads and writes office records in the DfcOfficeInfo table through the DbTable base. That base
 * keeps the table name, the declared fields and the current query, modify and order criteria on
 * the instance between calls. Because that state persists, most methods clear the criteria they
 * use before setting new ones, then run executeDbQuery, update, insert or delete. Per-system lists
 * go through a subquery on DfcOfficeSystem, and escapeSql doubles the quotes in values
 * concatenated into it. When DbCacheKeys.OFFICE_CACHE_ENABLED is set, getOffices(system) caches
 * results under "OFFICE", and saveOffice, insertOffice and deleteOffice clear that key.
 */
package soja.sysmanager.dbsupport;

import java.sql.SQLException;
import java.util.List;

import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.database.DbFieldType;
import soja.database.DbResultSet;
import soja.database.DbTable;
import soja.database.Row;
import soja.search.ExpressionSearchFilter;
import soja.search.SearchUtils;

/**
 * 单位信息处理类
 */
public class TableOfficeInfo extends DbTable {

  /**
   * The Chinese labels registered here are the names the other methods later pass to
   * setQueryFieldValue, setModifyFieldValue and setOrderField.
   */
  public TableOfficeInfo() {
    //
    setTableName("DfcOfficeInfo");
    //
    appendField("单位ID", "officeId", DbFieldType.STRING);
    appendField("单位代码", "officeCode", DbFieldType.STRING);
    appendField("单位名称", "officeName", DbFieldType.STRING);
  }

  /**
   * 将单引号加倍, 使值无法结束 SQL 字符串字面量
   */
  private static String escapeSql(String value) {
    // For example, O'Brien becomes O''Brien, and null passes through as null.
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * Lists the offices of the system named by the statement's system ID, ordered by 单位ID. The
   * subquery string is passed with the "In" operator, so an office qualifies only if its ID is in
   * the subquery's officeId set. When the system ID is empty, no filter is set and rows of all
   * systems are returned.
   */
  public List getCacheAllSystemOffices() throws SQLException {
    this.clearQueryField();
    this.clearOrderField();
    //
    String ls_systemId = this.getDbStatement().getSystemId();
    if (!StringUtils.isEmpty(ls_systemId))
      this.setQueryFieldValue("单位ID", new StringBuffer("Select officeId From DfcOfficeSystem Where System = '").append(escapeSql(ls_systemId)).append("'").toString(), "In");
    //
    this.setOrderField("单位ID");
    DbResultSet ldb_resultset = this.executeDbQuery();
    return ldb_resultset.getRows();
  }

  public boolean checkOfficeByCode(String ls_OfficeCode) throws SQLException {
    try {
      // This is a raw SQL count of the code as stored (upper case); any exception, including a
      // wrapped one, is rethrown as an SQLException that keeps only the message.
      this.setSQL(new StringBuffer("Select Count(*) From DfcOfficeInfo Where officeCode = '").append(escapeSql(StringUtils.toUpperCase(ls_OfficeCode))).append("'").toString());
      DbResultSet ldb_OfficeC = this.executeDbQuery();
      if (ldb_OfficeC.next()) {
        Row lr_Row = ldb_OfficeC.getRow();
        // The first column of the single count row decides the result: a count of 0 gives false.
        return lr_Row.getInt(1) > 0;
      }
    } catch (Exception ex) {
      throw new SQLException(ex.getMessage());
    }
    // Reached only when the count query yields no row.
    return false;
  }

  /**
   * Only the query criteria are cleared, so an order field left by an earlier call still applies.
   * The result is true when at least one row has this name, compared as given without the
   * upper-casing used for codes.
   */
  public boolean checkOfficeByName(String ls_OfficeName) throws SQLException {
    this.clearQueryField();
    this.setQueryFieldValue("单位名称", ls_OfficeName);
    return this.executeDbQuery().next();
  }

  /**
   * Delegates with the global OFFICE_CACHE_ENABLED flag as the cache switch.
   */
  public Row getOffice(String ls_system, String ls_officeId, String ls_officeCode)
      throws SQLException {
    return getOffice(ls_system, ls_officeId, ls_officeCode, DbCacheKeys.OFFICE_CACHE_ENABLED);
  }

  /**
   * Looks up one office by ID when the code is null, otherwise by code. It searches the cached
   * list first, then runs a direct query if nothing was found or caching is off, and returns null
   * when neither finds a row.
   */
  public Row getOffice(String ls_system, String ls_officeId, String ls_officeCode, boolean lb_cacheEnabled) throws SQLException {
    Row lr_Row = null;
    if (lb_cacheEnabled) {
      List lv_offices = getOffices(ls_system);
      // With ls_officeCode null and ls_officeId "A01", the filter expression is ${单位ID=='A01'}.
      // With code "X9" it is ${单位代码=='X9'}, and the ID is ignored.
      ExpressionSearchFilter lesf_Filter = new ExpressionSearchFilter(
          ls_officeCode == null ? new StringBuffer("${单位ID=='").append(ls_officeId).append("'}").toString()
          : new StringBuffer("${单位代码=='").append(ls_officeCode).append("'}").toString());
      List lv_Rows = (List) SearchUtils.search(lv_offices, lesf_Filter);
      // If several rows pass the filter, only the first is used.
      if (!lv_Rows.isEmpty())
        lr_Row = (Row) lv_Rows.get(0);
    }
    // The database path runs both when caching is off and when the cached search found nothing.
    if (lr_Row == null) {
      this.clearQueryField();
      if (ls_officeCode == null)
        this.setQueryFieldValue("单位ID", new StringBuffer("Select officeId From DfcOfficeSystem Where System = '").append(escapeSql(ls_system)).append("' ").append(" And officeId = '").append(escapeSql(ls_officeId)).append("'").toString(),
            "In");
      else
        this.setQueryFieldValue("单位ID", new StringBuffer("Select officeId From DfcOfficeSystem Where System = '").append(escapeSql(ls_system)).append("' ").append(" And officeCode = '").append(escapeSql(ls_officeCode)).append("'").toString(),
            "In");
      DbResultSet ldb_resultset = this.executeDbQuery();
      // Only the first returned row is kept.
      if (ldb_resultset.next()) {
        lr_Row = ldb_resultset.getRow();
      }
    }
    return lr_Row;
  }

  /**
   * 获取下级部门
   *
   * @param ls_system
   * @param ls_officeId
   * @return
   * @throws SQLException
   */
  public DbResultSet getOffices(String ls_system, String ls_officeId)
      throws SQLException {
    // Returns the offices under ls_officeId in the given system: officeId values that start with
    // ls_officeId but are not equal to it, sorted by office code. For example, "01" selects "0101"
    // and "0102" but neither "01" itself nor "02".
    this.clearQueryField();
    this.clearOrderField();
    //
    this.setQueryFieldValue("单位ID", new StringBuffer("Select officeId From DfcOfficeSystem Where System = '").append(escapeSql(ls_system)).append("' And ").append(" officeId Like '").append(escapeSql(ls_officeId)).append("%' And officeId <> '").append(escapeSql(ls_officeId)).append("'").toString(), "In");
    this.setOrderField("单位代码");
    return this.executeDbQuery();
  }

  /**
   * 获得系统所有单位信息
   *
   * @param ls_system
   * @return
   * @throws SQLException
   */
  public List getOffices(String ls_system) throws SQLException {
    // Returns all offices of the system as a list of rows ordered by 单位ID; an empty system name
    // drops the filter. With office caching on, the result is cached under "OFFICE" for "5m", the
    // key the write methods clear. This list is also what getOffice searches in its cached path.
    this.clearQueryField();
    this.clearOrderField();
    //
    if (!StringUtils.isEmpty(ls_system))
      this.setQueryFieldValue("单位ID", new StringBuffer("Select officeId From DfcOfficeSystem Where System = '").append(escapeSql(ls_system)).append("'").toString(), "In");
    //
    this.setOrderField("单位ID");
    if (DbCacheKeys.OFFICE_CACHE_ENABLED)
      enableDataCache("OFFICE", "5m");
    //
    DbResultSet ldb_resultset = this.executeDbQuery();
    return ldb_resultset.getRows();
  }

  /**
   * 获得所有单位信息
   *
   * @return
   * @throws SQLException
   */
  public DbResultSet getOffices() throws SQLException {
    // Returns every office row ordered by ID, with no system filter and no cache enabled by this
    // method.
    this.clearQueryField();
    this.clearOrderField();
    //
    this.setOrderField("单位ID");
    return this.executeDbQuery();
  }

  /**
   * 修改单位记录
   *
   * @param ls_OfficeId
   * @param ls_OfficeCode
   * @param ls_Description
   * @return
   * @throws SQLException
   * @throws UnauthorizedException
   */
  public boolean saveOffice(String ls_OfficeId, String ls_OfficeCode, String ls_Description) throws SQLException, UnauthorizedException {
    // Updates the code and name of the office whose ID matches after upper-casing, and stores the
    // code upper-cased too. The cache key is cleared before the update runs, so it is dropped even
    // when no row changes. Returns true when at least one row was updated.
    this.clearQueryField();
    this.clearModifyField();
    //
    this.setModifyFieldValue("单位代码", StringUtils.toUpperCase(ls_OfficeCode));
    this.setModifyFieldValue("单位名称", ls_Description);
    this.setQueryFieldValue("单位ID", StringUtils.toUpperCase(ls_OfficeId));
    //
    if (DbCacheKeys.OFFICE_CACHE_ENABLED)
      clearDataCache("OFFICE");
    //
    return this.update() > 0;
  }

  /**
   * 新建单位记录
   *
   * @param ls_OfficeId
   * @param ls_OfficeCode
   * @param ls_Description
   * @return
   * @throws SQLException
   * @throws UnauthorizedException
   */
  public boolean insertOffice(String ls_OfficeId, String ls_OfficeCode, String ls_Description) throws SQLException, UnauthorizedException {
    // Inserts a row with the ID and code upper-cased and the name as given. The cache is cleared
    // only after a successful insert.
    this.clearModifyField();
    this.clearQueryField();
    //
    this.setModifyFieldValue("单位ID", StringUtils.toUpperCase(ls_OfficeId));
    this.setModifyFieldValue("单位代码", StringUtils.toUpperCase(ls_OfficeCode));
    this.setModifyFieldValue("单位名称", ls_Description);
    if (this.insert() > 0) {
      if (DbCacheKeys.OFFICE_CACHE_ENABLED)
        clearDataCache("OFFICE");
      return true;
    } else
      return false;
  }

  /**
   * Refuses the delete with an SQLException while getUsersAllOffice returns any row for this
   * office. The check uses a TableUserInfo bound to this table's own connection.
   */
  public boolean deleteOffice(String ls_OfficeId) throws SQLException, UnauthorizedException {
    //判断单位下是否包含用户
    TableUserInfo ldb_User = new TableUserInfo();
    ldb_User.setDbConnection(this.getDbConnection());
    DbResultSet ldb_UserRS = ldb_User.getUsersAllOffice(ls_OfficeId);
    if (ldb_UserRS.next()) {
      throw new SQLException("该单位中还存在用户, 不能被删除!");
    }
    // Unlike in saveOffice, the ID here is matched as passed, without upper-casing; the cache is
    // cleared before the delete whatever its outcome.
    this.clearQueryField();
    this.setQueryFieldValue("单位ID", ls_OfficeId);
    //
    if (DbCacheKeys.OFFICE_CACHE_ENABLED)
      clearDataCache("OFFICE");
    //
    return this.delete() > 0;
  }

}
