/*
 * Reads and writes work-record rows through TableWorkRecord, opening a fresh system database
 * connection for each call. Queries are scoped to the factory's system id, or to null when there
 * is no factory, while writes use the system passed in. Failures are only logged: getWorkRecords
 * then returns null and createWorkRecord returns false.
 */
package soja.sysmanager.dbsupport;

import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.UnauthorizedException;
import soja.database.DbConnection;
import soja.database.DbResource;
import soja.database.DbResultSet;
import soja.sysmanager.SysManagerFactory;
import soja.sysmanager.SystemInfo;
import soja.sysmanager.User;
import soja.sysmanager.WorkRecordFlag;
import soja.sysmanager.WorkRecordManager;

public class DbWorkRecordManager implements WorkRecordManager {
	private SysManagerFactory factory;
	
	public DbWorkRecordManager(SysManagerFactory factory) {
		this.factory = factory;
	}
	
	public DbResultSet getWorkRecords(User user, String like) 
		throws UnauthorizedException {
		TableWorkRecord tableWorkRecord = new TableWorkRecord();
		DbResultSet dbrs = null;
		try {
			DbConnection dbConnection = 
							DbResource.createSysDbConnection();
			tableWorkRecord.setDbConnection(dbConnection);
			// The like text is passed on unchanged as the record filter, together with the user's
			// id.
			dbrs = tableWorkRecord.getWorkRecords((factory == null ? 
				 null : factory.getSystemInfo().getSystemId()),
				user.getUserId(), like);
		} catch (Exception e) {
			SojaLog.log(SojaLevel.WARNING, e);
		}
		
		return dbrs;
	}

	public boolean createWorkRecord(SystemInfo systemInfo, User user,
			WorkRecordFlag flag, String info) throws UnauthorizedException {
		TableWorkRecord tableWorkRecord = new TableWorkRecord();
		boolean lb_Result;
		
		try {
			DbConnection dbConnection = DbResource.createSysDbConnection();
			tableWorkRecord.setDbConnection(dbConnection);
			// Records without a user are stored under the id INNER, and every record names
			// WEBSERVER as its source.
			String ls_UserId = "INNER";
			if (user != null)
				ls_UserId = user.getUserId();
			lb_Result = tableWorkRecord.createWorkRecord(systemInfo.getSystemId(), 
				    ls_UserId, flag.getValue(), "WEBSERVER", info);
		} catch (Exception e) {
			SojaLog.log(SojaLevel.WARNING, e);
			lb_Result = false;
		}
		return lb_Result;
	}
}
