/*
 * Wraps an AlertManager so each alert operation first runs AuthCheck.checkNotNull on the
 * Authorization given at construction, then forwards the same arguments to the wrapped manager and
 * returns its result unchanged. No per-user or permission test is made here. The user passed to
 * getAlerts or setAlert goes straight to the wrapped manager, and any UnauthorizedException or
 * SQLException from either step reaches the caller.
 */
package soja.sysmanager.proxy.local;

import java.sql.SQLException;
import java.util.List;

import soja.base.UnauthorizedException;
import soja.database.DbResultSet;
import soja.sysmanager.AlertManager;
import soja.sysmanager.Authorization;
import soja.sysmanager.User;
import soja.sysmanager.util.AuthCheck;

public class LocalAlertManagerProxy implements AlertManager {
	/**
	 * Both fields are set once in the constructor and never reassigned, and every method reads
	 * authorization before it touches alertManager.
	 */
	private AlertManager alertManager;
	private Authorization authorization;
	
	public LocalAlertManagerProxy(AlertManager alertManager, Authorization authorization){
		this.alertManager = alertManager;
		this.authorization = authorization;
	}



	public List getAlerts(User user) throws UnauthorizedException, SQLException {
		AuthCheck.checkNotNull(authorization);
		return alertManager.getAlerts(user);
	}
	
	public void setAlert(User user, String alertName, int value) throws UnauthorizedException, SQLException {
		AuthCheck.checkNotNull(authorization);
		alertManager.setAlert(user,alertName,value);
	}
	
	public DbResultSet getDbAlerts() throws UnauthorizedException, SQLException {
		AuthCheck.checkNotNull(authorization);
		return alertManager.getDbAlerts();
	}
	
	public DbResultSet getDbAlerts(String alertName) throws UnauthorizedException, SQLException {
		AuthCheck.checkNotNull(authorization);
		return alertManager.getDbAlerts(alertName);
	}
	
	/**
	 * Arguments go on in the order they arrive, so a change to the AlertManager signature must be
	 * made here for insert and update alike.
	 */
	public void insertAlert(String alertName, int orders, String existsText, String zeroText, String checkExp, String url, String target) throws UnauthorizedException, SQLException {
		AuthCheck.checkNotNull(authorization);
		alertManager.insertAlert(alertName,orders,existsText,zeroText,checkExp,url,target);		
	}
	
	public void updateAlert(String alertName, int orders, String existsText, String zeroText, String checkExp, String url, String target) throws UnauthorizedException, SQLException {
		AuthCheck.checkNotNull(authorization);
		alertManager.updateAlert(alertName,orders,existsText,zeroText,checkExp,url,target);
	}
	
	public void deleteAlert(String alertName) throws UnauthorizedException, SQLException {
		AuthCheck.checkNotNull(authorization);
		alertManager.deleteAlert(alertName);
	}

}
