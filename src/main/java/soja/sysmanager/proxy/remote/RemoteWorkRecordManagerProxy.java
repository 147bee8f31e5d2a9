/*
 * Implements WorkRecordManager by forwarding both calls to the sys-manager service from
 * RemoteManager, adding the authorization given at construction as the first argument; it keeps no
 * other state.
 */
package soja.sysmanager.proxy.remote;

import soja.base.UnauthorizedException;
import soja.database.DbResultSet;
import soja.sysmanager.Authorization;
import soja.sysmanager.SystemInfo;
import soja.sysmanager.User;
import soja.sysmanager.WorkRecordFlag;
import soja.sysmanager.WorkRecordManager;
import soja.sysmanager.webservice.RemoteManager;
import soja.sysmanager.webservice.SysManagerLogicalService;

public class RemoteWorkRecordManagerProxy implements WorkRecordManager 
{
    /**
     * Fixed for the proxy's lifetime; every record query and insert is made under these
     * credentials.
     */
    private Authorization authorization; 
    
    
    public RemoteWorkRecordManagerProxy(Authorization authorization)
    {
        
        this.authorization = authorization; 
    }
    
    /**
     * daymonthyear is passed through unchanged, so its expected format is whatever the service
     * accepts.
     */
    public DbResultSet getWorkRecords(User user, String daymonthyear) throws UnauthorizedException
    {
        SysManagerLogicalService sms = RemoteManager.getSysManagerService();
        return sms.getWorkRecords(authorization, user, daymonthyear);
    }

    public boolean createWorkRecord(SystemInfo system, User user, WorkRecordFlag flag, String info) throws UnauthorizedException
    {
        SysManagerLogicalService sms = RemoteManager.getSysManagerService();
        return sms.createWorkRecord(authorization, system, user, flag, info);
    }
}
