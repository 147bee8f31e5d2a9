/*
 * Maps DfcUserGroup, which links user IDs to integer group IDs, and reports whether a user has a
 * row in group 0, the group isSystemUser treats as system users.
 */
package soja.sysmanager.dbsupport;

import java.sql.SQLException;

import soja.database.DbFieldType;
import soja.database.DbTable;

public class TableUserGroup extends DbTable {
   public TableUserGroup() {
      setTableName("DfcUserGroup");
      appendField("用户ID", "userId", DbFieldType.STRING);
      appendField("组ID", "groupId", DbFieldType.INT);
   }
   
   public boolean isSystemUser(String userId) throws SQLException {
      clearQueryField();
      setQueryFieldValue("用户ID", userId);
      setQueryFieldValue("组ID", "0");
      
      return getRowCount() > 0;
   }
}
