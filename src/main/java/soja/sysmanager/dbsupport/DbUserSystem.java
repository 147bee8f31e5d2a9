/*
 * Adds and removes rows that link a user to a system, opening a fresh system database connection
 * for each call. After the change the USERSYSTEM data cache is cleared so later reads of that
 * table see it. Errors are only logged, and the method then returns false instead of throwing.
 */
package soja.sysmanager.dbsupport;

import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.UnauthorizedException;
import soja.database.DbConnection;
import soja.database.DbResource;
import soja.sysmanager.SystemInfo;
import soja.sysmanager.User;
import soja.sysmanager.UserSystem;

public class DbUserSystem implements UserSystem {

    public DbUserSystem() {
    }
    
    public boolean assignSystem(User user, SystemInfo systemInfo) 
    	throws UnauthorizedException {
    	boolean lb_Result;
    	lb_Result = false;

    	TableUserSystem tableUserSystem = new TableUserSystem();
        try {
            DbConnection dbConnection = DbResource.createSysDbConnection();
            tableUserSystem.setDbConnection(dbConnection);
            lb_Result = tableUserSystem.insert(systemInfo.getSystemId(), 
                    			  user.getUserId());
            // Runs only after the insert returns; if the insert throws, the cache is left
            // untouched.
            dbConnection.createDbStatement().clearDataCache("USERSYSTEM");
        } catch (Exception e) {
            SojaLog.log(SojaLevel.WARNING, "出错!", e);
        }
	    return (lb_Result);
    }

    public boolean revokeSystem(User user, SystemInfo systemInfo) 
		throws UnauthorizedException {
    	boolean lb_Result;
    	lb_Result = false;

    	TableUserSystem tableUserSystem = new TableUserSystem();
        try {
            DbConnection dbConnection = DbResource.createSysDbConnection();
            tableUserSystem.setDbConnection(dbConnection);
            lb_Result = tableUserSystem.delete(systemInfo.getSystemId(), 
                    			  				user.getUserId());
            // Same cache clearing as in assignSystem, done only after the delete returns.
            dbConnection.createDbStatement().clearDataCache("USERSYSTEM");
        } catch (Exception e) {
            SojaLog.log(SojaLevel.WARNING, "出错!", e);
        }
	    return (lb_Result);
    }
}
