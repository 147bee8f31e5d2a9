/*
 * Maps the DfcSystemInfo table and reads its rows whose subsystem column is "0": either all of
 * them for the statement's own system ID, or those for a given ID. Each query clears earlier query
 * fields first, so one instance can serve repeated calls.
 */
package soja.sysmanager.dbsupport;

import java.sql.SQLException;
import java.util.List;

import soja.database.DbFieldType;
import soja.database.DbResultSet;
import soja.database.DbTable;

public class TableSystemInfo extends DbTable {
   public TableSystemInfo() {
      setTableName("DfcSystemInfo");
      appendField("系统ID", "system", DbFieldType.STRING);
      appendField("系统名称", "systemName", DbFieldType.STRING);
      appendField("子系统", "subsystem", DbFieldType.STRING);
   }
   
   public List getAllSystems() throws SQLException {
      clearQueryField();
      setQueryFieldValue("系统ID", getDbStatement().getSystemId());
      setQueryFieldValue("子系统", "0");
      
      // Only this list query may be cached, under the "SYSTEM" key; getSystemName always reads the
      // table.
      if (DbCacheKeys.SYSTEM_CACHE_ENABLED)
         enableDataCache("SYSTEM", "5m");
      
      return executeDbQuery().getRows();
   }
   
   public DbResultSet getSystemName(String systemId) throws SQLException {
      clearQueryField();
      setQueryFieldValue("系统ID", systemId);
      setQueryFieldValue("子系统", "0");
      
      return executeDbQuery();
   }
}
