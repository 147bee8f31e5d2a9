/*
 * Declares the remote calls for users' work records. createWorkRecord stores one record for a
 * system and user, tagged with a WorkRecordFlag and free text. getWorkRecords returns one user's
 * records for a workDate string as a DbResultSet.
 */
package soja.sysmanager.webservice;

import soja.base.UnauthorizedException;
import soja.database.DbResultSet;
import soja.sysmanager.Authorization;
import soja.sysmanager.SystemInfo;
import soja.sysmanager.User;
import soja.sysmanager.WorkRecordFlag;

/**
 * <p>
 * Description:用户工志记录远程服务接口
 * </p>
 */
public interface LogicalWorkRecordService {

	public boolean createWorkRecord(Authorization certification,
			SystemInfo systemInfo, User user,
			WorkRecordFlag workRecordFlag, String info)
			throws UnauthorizedException;

	public DbResultSet getWorkRecords(Authorization certification,
			User user, String workDate)
			throws UnauthorizedException;

}
