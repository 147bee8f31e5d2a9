/*
 * Maintains DfcOfficeSystem, the link rows between a system ID and an office ID, and answers which
 * offices are or are not linked to a system. Simple lookups go through DbTable's field criteria. A
 * distinct list, a count or a join with DfcOfficeInfo instead uses a raw SQL string set with
 * setSQL, with values concatenated in after escapeSql doubles their quotes. Most methods
 * upper-case the system ID, while office IDs are used as given. When OFFICESYSTEM_CACHE_ENABLED is
 * set, getOfficeSystem caches its list under "OFFICESYSTEM", and the insert and delete methods
 * clear that key.
 */
package soja.sysmanager.dbsupport;

import java.sql.SQLException;
import java.util.List;

import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.database.DbFieldType;
import soja.database.DbResultSet;
import soja.database.DbTable;
import soja.database.NoSuchColumnException;

public class TableOfficeSystem extends DbTable {
    public TableOfficeSystem() {
        setTableName("DfcOfficeSystem");
        appendField("系统Id", "system", DbFieldType.STRING);
        appendField("单位Id", "officeId", DbFieldType.STRING);
    }

    // 将单引号加倍, 使值无法结束 SQL 字符串字面量
    private static String escapeSql(String value) {
        // Null stays null, and a'b becomes a''b.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns each distinct office/system pair as a list of rows, with the columns aliased 单位ID
     * and 系统ID.
     */
    public List getOfficeSystem()
            throws SQLException, UnauthorizedException, NoSuchColumnException {
        this.clearModifyField();
        this.clearQueryField();

        String ls_Sql = new StringBuffer().append(
                "Select Distinct officeId 单位ID, system 系统ID ").append(" From DfcOfficeSystem ").toString();
        //
        this.setSQL(ls_Sql);

        if (DbCacheKeys.OFFICESYSTEM_CACHE_ENABLED)
            enableDataCache("OFFICESYSTEM", "5m");
        //
        DbResultSet ldb_resultset = this.executeDbQuery();
        List lv_Rows = ldb_resultset.getRows();
        return lv_Rows;
    }

    /**
     * Returns true when the office is linked to at least one system other than ls_system, which is
     * compared as given, without upper-casing. The count is read as a string and parsed, so a
     * non-numeric value would throw NumberFormatException. A NoSuchColumnException from the query
     * is treated as no other system.
     */
    public boolean checkOutside(String ls_system, String ls_officeId) throws SQLException {
        this.clearModifyField();
        this.clearQueryField();

        String ls_Sql = new StringBuffer().append("Select Count(*) From DfcOfficeSystem ").append(" Where officeId = '").append(escapeSql(ls_officeId)).append("' ").append(" And System <> '").append(escapeSql(ls_system)).append("'").toString();
        this.setSQL(ls_Sql);

        try {
            DbResultSet ldb_resultset = this.executeDbQuery();
            if (ldb_resultset.next()) {
                int li_Count = Integer.parseInt(ldb_resultset.getRow().getString(1));
                return li_Count > 0;
            } else {
                return false;
            }
        } catch (NoSuchColumnException ex) {
            return false;
        }
    }

    /**
     * Returns all link rows with no filter.
     */
    public DbResultSet getOffices() throws SQLException, UnauthorizedException, NoSuchColumnException {
        this.clearModifyField();
        this.clearQueryField();
        //
        return this.executeDbQuery();
    }

    /**
     * Returns the links of one system, with the ID upper-cased to match how insert stores it.
     */
    public DbResultSet getOfficesBySystem(String ls_System) throws SQLException, UnauthorizedException, NoSuchColumnException {
        this.clearModifyField();
        this.clearQueryField();
        this.setQueryFieldValue("系统Id", StringUtils.toUpperCase(ls_System));
        //
        return this.executeDbQuery();
    }

    /**
     * Lists offices in DfcOfficeInfo that have no link to the given system, ordered by office ID.
     * Each row carries an empty-string 系统Id column beside 单位Id, so the rows have the same two
     * labels as this table's fields.
     */
    public DbResultSet getOfficesExceptSystem(String ls_System) throws SQLException, UnauthorizedException, NoSuchColumnException {
        this.clearModifyField();
        this.clearQueryField();

        String ls_Sql = new StringBuffer().append(
                "Select '' 系统Id, officeId 单位Id ").append(
                " From DfcOfficeInfo Where officeId Not In ( Select officeId From DfcOfficeSystem Where system = '").append(escapeSql(StringUtils.toUpperCase(ls_System))).append("') ").append(
                " Order By officeId ").toString();
        this.setSQL(ls_Sql);
        //
        return this.executeDbQuery();
    }

    /**
     * This overload takes arguments, so the insert() call below resolves to the inherited
     * no-argument DbTable.insert, not back to this method. The cache is cleared only when a row
     * was inserted.
     */
    public boolean insert(String ls_System, String ls_OfficeId) throws SQLException, UnauthorizedException {
        this.clearModifyField();
        this.clearQueryField();
        //
        this.setModifyFieldValue("系统Id", StringUtils.toUpperCase(ls_System));
        this.setModifyFieldValue("单位Id", ls_OfficeId);
        //
        if (this.insert() > 0) {
            if (DbCacheKeys.OFFICESYSTEM_CACHE_ENABLED) {
                this.clearDataCache("OFFICESYSTEM");
            }
            return true;
        } else
            return false;

    }

    /**
     * As in insert, the delete() call below is the inherited no-argument delete. The cache key is
     * cleared before the delete runs, whether or not any row is removed.
     */
    public boolean delete(String ls_System, String ls_OfficeId) throws SQLException, UnauthorizedException {
        this.clearModifyField();
        this.clearQueryField();

        this.setQueryFieldValue("系统Id", StringUtils.toUpperCase(ls_System));
        this.setQueryFieldValue("单位Id", ls_OfficeId);
        //
        if (DbCacheKeys.OFFICESYSTEM_CACHE_ENABLED) {
            this.clearDataCache("OFFICESYSTEM");
        }
        //
        return this.delete() > 0;
    }
    //按系统删除
    public boolean deleteBySystem(String ls_System) throws SQLException, UnauthorizedException {
        // Removes every link of the system, whatever the office.
        this.clearModifyField();
        this.clearQueryField();

        this.setQueryFieldValue("系统Id", StringUtils.toUpperCase(ls_System));
        //
        if (DbCacheKeys.OFFICESYSTEM_CACHE_ENABLED) {
            this.clearDataCache("OFFICESYSTEM");
        }
        //
        return this.delete() > 0;
    }
    
    //按单位删除
    public boolean deleteByOffice(String ls_OfficeId) throws SQLException, UnauthorizedException {
        // Removes the office's links in all systems; the office ID is matched as given.
        this.clearModifyField();
        this.clearQueryField();

        this.setQueryFieldValue("单位Id", ls_OfficeId);
        //
        if (DbCacheKeys.OFFICESYSTEM_CACHE_ENABLED) {
            this.clearDataCache("OFFICESYSTEM");
        }
        //
        return this.delete() > 0;
    }
}
