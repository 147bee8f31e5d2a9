/*
 * Forwards work-record queries and new records unchanged to a wrapped WorkRecordManager and adds
 * no permission check of its own. The factory proxy hands it to the user and office proxies as
 * their audit recorder.
 */
package soja.sysmanager.proxy.local;

import soja.base.UnauthorizedException;
import soja.database.DbResultSet;
import soja.sysmanager.Authorization;
import soja.sysmanager.SystemInfo;
import soja.sysmanager.User;
import soja.sysmanager.WorkRecordFlag;
import soja.sysmanager.WorkRecordManager;

public class LocalWorkRecordManagerProxy  implements WorkRecordManager {

    /**
     * The field shares its name with the interface type. In expression context Java resolves the
     * simple name to this field, so WorkRecordManager.getWorkRecords(...) below calls the
     * instance.
     */
    private WorkRecordManager WorkRecordManager = null;

    public LocalWorkRecordManagerProxy(WorkRecordManager WorkRecordManager, Authorization authorization) {
        this.WorkRecordManager = WorkRecordManager;
    }

    public DbResultSet getWorkRecords(User user, String like) throws UnauthorizedException {
        DbResultSet dbrs =  WorkRecordManager.getWorkRecords(user, like);
        return dbrs;
        
    }

    public boolean createWorkRecord(SystemInfo systemInfo, User user, WorkRecordFlag flag, String info) throws UnauthorizedException {
        
        // The delegate's boolean result is returned unchanged.
        return WorkRecordManager.createWorkRecord(systemInfo, user, flag, info);
    } 



}
