/*
 * Implements the alert-management contract by forwarding each call to the remote system-manager
 * service, with the Authorization held since construction as the first argument. Each method looks
 * up the service through RemoteManager at call time instead of caching it, so the only state kept
 * here is the Authorization, which is set once and passed unchanged. Results and exceptions from
 * the service are returned or passed on as they come, without being wrapped in proxies.
 */
package soja.sysmanager.proxy.remote;

import java.sql.SQLException;
import java.util.List;

import soja.base.UnauthorizedException;
import soja.database.DbResultSet;
import soja.sysmanager.AlertManager;
import soja.sysmanager.Authorization;
import soja.sysmanager.User;
import soja.sysmanager.webservice.RemoteManager;
import soja.sysmanager.webservice.SysManagerLogicalService;

public class RemoteAlertManagerProxy implements AlertManager {
	/**
	 * Credentials sent as the first argument of every remote call; never reassigned after
	 * construction.
	 */
	private Authorization authorization;
	
	public RemoteAlertManagerProxy(Authorization authorization) {
		this.authorization = authorization;
	}
	
	@Override
	public List getAlerts(User user) throws UnauthorizedException, SQLException {
		// The service is fetched anew on each call, so each method uses whatever RemoteManager
		// supplies at that moment.
		SysManagerLogicalService sms = RemoteManager.getSysManagerService();
		return sms.getAlerts(authorization, user);
	}

	@Override
	public void setAlert(User user, String alertName, int byConfirm)
			throws UnauthorizedException, SQLException {
		SysManagerLogicalService sms = RemoteManager.getSysManagerService();
		sms.setAlert(authorization, user, alertName, byConfirm);
	}

	@Override
	public DbResultSet getDbAlerts() throws UnauthorizedException, SQLException {
		SysManagerLogicalService sms = RemoteManager.getSysManagerService();
		return sms.getDbAlerts(authorization);
	}

	@Override
	public DbResultSet getDbAlerts(String alertName)
			throws UnauthorizedException, SQLException {
		SysManagerLogicalService sms = RemoteManager.getSysManagerService();
        // The overload taking a name goes to getDbAlertsByName, not getDbAlerts, so the two Java
        // overloads reach distinct remote operations.
        return sms.getDbAlertsByName(authorization, alertName);
	}

	@Override
	public void insertAlert(String alertName, int byConfirm, String showTiming,
			String showExp, String NoResultText, String AlertText, String time)
			throws UnauthorizedException, SQLException {
		SysManagerLogicalService sms = RemoteManager.getSysManagerService();
		sms.insertAlert(authorization, alertName, byConfirm, showTiming, showExp, NoResultText, AlertText, time);
	}

	@Override
	public void updateAlert(String alertName, int byConfirm, String showTiming,
			String showExp, String NoResultText, String AlertText, String time)
			throws UnauthorizedException, SQLException {
		SysManagerLogicalService sms = RemoteManager.getSysManagerService();
		sms.updateAlert(authorization, alertName, byConfirm, showTiming, showExp, NoResultText, AlertText, time);
	}

	@Override
	public void deleteAlert(String alertName) throws UnauthorizedException,
			SQLException {
		SysManagerLogicalService sms = RemoteManager.getSysManagerService();
		sms.deleteAlert(authorization, alertName);
	}

}
