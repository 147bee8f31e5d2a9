/*
 * Keeps per-user alert rows in DfcUserAlert, keyed by system, alert name and user or office, each
 * holding a show flag and a count. The readers query for one row and fall back to 0 or false,
 * because every exception is caught and discarded, including the one raised when no row is found.
 * setAlert replaces a user's row by deleting and then inserting, which leaves one row per system,
 * alert and user.
 */
package soja.sysmanager.dbsupport;

import java.sql.SQLException;

import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.database.DbFieldType;
import soja.database.DbTable;
import soja.database.Row;

public class TableUserAlert extends DbTable {
   public TableUserAlert() {
      setTableName("DfcUserAlert");
      appendField("系统", "system", DbFieldType.STRING);
      appendField("单位ID", "officeId", DbFieldType.STRING);
      appendField("用户ID", "userId", DbFieldType.STRING);
      appendField("警示名称", "alertName", DbFieldType.STRING);
      appendField("是否显示", "isShow", DbFieldType.STRING);
      appendField("数量", "numbers", DbFieldType.STRING);
   }
   
   public int getUserAlertCount(String ls_SystemId,
         String ls_AlertName, String ls_UserId)
         throws SQLException {
      // Stays 0 when the query finds no row or throws, so a missing alert reads as a count of
      // zero.
      int i = 0;

      try {
         clearQueryField();
         setQueryFieldValue("系统", ls_SystemId);
         setQueryFieldValue("警示名称", ls_AlertName);
         setQueryFieldValue("用户ID", ls_UserId);
         Row dbr = executeDbQuery().getRow();
         i = dbr.getInt("数量");
      }
      catch (Exception e) {
      }

      return i;
   }
   
   public int getOfficeAlertCount(String ls_SystemId,
         String ls_AlertName, String ls_OfficeId)
         throws SQLException {
      int i = 0;

      try {
         clearQueryField();
         setQueryFieldValue("系统", ls_SystemId);
         setQueryFieldValue("警示名称", ls_AlertName);
         // Filters by office ID in place of user ID; otherwise the lookup is the same as
         // getUserAlertCount.
         setQueryFieldValue("单位ID", ls_OfficeId);
         Row dbr = executeDbQuery().getRow();
         i = dbr.getInt("数量");
      }
      catch (Exception e) {
      }

      return i;
   }
   
   public boolean getIsShow(String ls_SystemId, String ls_AlertName, String ls_UserId) throws SQLException {
      boolean z = false;
      
      try {
         clearQueryField();
         setQueryFieldValue("系统", ls_SystemId);
         setQueryFieldValue("警示名称", ls_AlertName);
         setQueryFieldValue("用户ID", ls_UserId);
         Row dbr = executeDbQuery().getRow();
         // Parsed with StringUtils.toBoolean; setAlert writes "Y" or "N" into this column.
         z = StringUtils.toBoolean(dbr.getString("是否显示"));
      }
      catch (Exception e) {
      }
      
      return z;
   }
   
   public void setAlert(String systemId, String alertName, String officeId, String userId, int value)
         throws SQLException, UnauthorizedException {
      clearQueryField();
      setQueryFieldValue("系统", systemId);
      setQueryFieldValue("警示名称", alertName);
      setQueryFieldValue("用户ID", userId);
      // The delete filter leaves out the office, so an earlier row for this user is removed even
      // if it was stored under another office.
      delete();
      clearModifyField();
      setModifyFieldValue("系统", systemId);
      setModifyFieldValue("警示名称", alertName);
      setModifyFieldValue("单位ID", officeId);
      setModifyFieldValue("用户ID", userId);
      // Derived from the count: value 3 stores "Y" and "3", while value 0 or below stores "N" and
      // the number as text, such as "0" or "-1".
      setModifyFieldValue("是否显示", value > 0 ? "Y" : "N");
      setModifyFieldValue("数量", String.valueOf(value));
      insert();
   }
}
