/*
 * Reads and maintains alert definitions for the factory's current system, and turns them into
 * per-user DbAlert objects. Every method opens a system database connection, gives it to
 * TableAlertInfo (and to TableUserAlert where per-user data is involved), and limits each query to
 * the system id from factory.getSystemInfo(). getAlerts picks each alert's text from stored
 * per-office or per-user counts and fills in user and office placeholders. setAlert writes one
 * user's value for a named alert.
 */
package soja.sysmanager.dbsupport;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.database.DbConnection;
import soja.database.DbResource;
import soja.database.DbResultSet;
import soja.database.Row;
import soja.sysmanager.AlertManager;
import soja.sysmanager.SysManagerFactory;
import soja.sysmanager.User;

/**
 * <p Title: 警示管理接口</p>
 * <p Description: 提供警示操作接口</p>
 *  
 */

public class DbAlertManager implements AlertManager {

	/**
	 * Supplies the system id for every query, so its getSystemInfo() must return non-null before
	 * any method here is called.
	 */
	private SysManagerFactory factory = null;
	public DbAlertManager(SysManagerFactory factory) {
		this.factory = factory;
	}

	/**
	 * <p>根据业务系统标识、用户标识读取警示数据。</p>
	 */
	public List getAlerts(User user)
		throws UnauthorizedException, SQLException
	{
		// Filled row by row. It is also returned when an exception is caught partway, so the
		// caller may get a partial or empty list.
		List lv_Result = new ArrayList();
		TableAlertInfo tableAlertInfo = new TableAlertInfo();
		TableUserAlert tableUserAlert = new TableUserAlert();
		try{
			try{
				String ls_SystemId = factory.getSystemInfo().getSystemId();
				String ls_UserId = user.getUserId();
				String ls_UserName = user.getUserName();
				String ls_OfficeId = user.getOffice().getOfficeId();
				String ls_OfficeName = user.getOffice().getOfficeName();
				// One connection is shared by both table helpers, so all reads in this call go
				// through it.
				DbConnection dbConnection = DbResource.createSysDbConnection();
				tableAlertInfo.setDbConnection(dbConnection);
				tableUserAlert.setDbConnection(dbConnection);

				DbResultSet dbrs = tableAlertInfo.getAlerts(factory.getSystemInfo().getSystemId());
				while(dbrs.next()){
					Row lrow = dbrs.getRow();
					String ls_AlertName = lrow.getString("警示名称");
					String ls_ExistsAlertText = lrow.getString("有信息正文");
					String ls_ZeroAlertText = lrow.getString("无信息正文");
					String ls_CheckExp = lrow.getString("检查表达式");
					String ls_AlertUrl = lrow.getString("Url");
					String ls_AlertTarget = lrow.getString("目标");

					// The flag that setAlert stored for this user and alert.
					boolean lb_IsShow = tableUserAlert.getIsShow(ls_SystemId, ls_AlertName, ls_UserId);

					// Both counts are read for every alert, whichever one the check expression
					// picks, because both can be substituted into the text and Url below.
					int li_OfficeNum = tableUserAlert.getOfficeAlertCount(ls_SystemId, ls_AlertName, ls_OfficeId);
					int li_UserNum = tableUserAlert.getUserAlertCount(ls_SystemId, ls_AlertName, ls_UserId);

					String ls_AlertText;
					int li_CheckNum;

					// A check expression of CountByOffice or @CountByOffice@, in any case, uses
					// the office count. Any other expression uses the user count.
					if(StringUtils.equalsIgnoreCase(ls_CheckExp, "CountByOffice") || StringUtils.equalsIgnoreCase(ls_CheckExp, "@CountByOffice@")){
						li_CheckNum = li_OfficeNum;
					}else{
						li_CheckNum = li_UserNum;
					}

					// Example: an office count of 3, a user count of 0 and the expression
					// CountByOffice give a check number of 3. The exists text is then chosen, with
					// @CountByOffice@ becoming 3 and @CountByUser@ becoming 0.
					if(li_CheckNum > 0){
						ls_AlertText = ls_ExistsAlertText;
					}else{
						ls_AlertText = ls_ZeroAlertText;
					}

					// Placeholders are matched ignoring case, and the same six are replaced in the
					// text and in the Url.
					ls_AlertText = StringUtils.replaceIgnoreCase(ls_AlertText, "@CountByOffice@", String.valueOf(li_OfficeNum));
					ls_AlertText = StringUtils.replaceIgnoreCase(ls_AlertText, "@CountByUser@", String.valueOf(li_UserNum));
					ls_AlertText = StringUtils.replaceIgnoreCase(ls_AlertText, "@OfficeId@", ls_OfficeId);
					ls_AlertText = StringUtils.replaceIgnoreCase(ls_AlertText, "@OfficeName@", ls_OfficeName);
					ls_AlertText = StringUtils.replaceIgnoreCase(ls_AlertText, "@UserId@", ls_UserId);
					ls_AlertText = StringUtils.replaceIgnoreCase(ls_AlertText, "@UserName@", ls_UserName);

					ls_AlertUrl = StringUtils.replaceIgnoreCase(ls_AlertUrl, "@CountByOffice@", String.valueOf(li_OfficeNum));
					ls_AlertUrl = StringUtils.replaceIgnoreCase(ls_AlertUrl, "@CountByUser@", String.valueOf(li_UserNum));
					ls_AlertUrl = StringUtils.replaceIgnoreCase(ls_AlertUrl, "@OfficeId@", ls_OfficeId);
					ls_AlertUrl = StringUtils.replaceIgnoreCase(ls_AlertUrl, "@OfficeName@", ls_OfficeName);
					ls_AlertUrl = StringUtils.replaceIgnoreCase(ls_AlertUrl, "@UserId@", ls_UserId);
					ls_AlertUrl = StringUtils.replaceIgnoreCase(ls_AlertUrl, "@UserName@", ls_UserName);
					// An empty resulting text hides the alert, whatever show flag was stored.
					if(StringUtils.isEmpty(ls_AlertText)){
						lb_IsShow = false;
					}

					DbAlert lalert = new DbAlert(ls_AlertName, ls_AlertText, ls_AlertUrl, ls_AlertTarget, lb_IsShow);
					lv_Result.add(lalert);
				}
				return lv_Result;
			}catch(Exception e){
				// Any failure in the lookups or the loop is logged as a warning instead of thrown,
				// and execution falls through to return the alerts built so far.
				SojaLog.log(SojaLevel.WARNING, "出错!", e);
			}
		}finally{
		}
		return lv_Result;
	}
	/**
	 * <p>根据用户及警示名称设置警示数据。</p>
	 * <p>安全范围：public</p>
	 * @param user 用户对象
	 * @param alertName 警示名称
	 * @param value 警示显示值，如果小于0或等于0则不显示
	 */
	public void setAlert(User user, String alertName, int value)
		throws UnauthorizedException, SQLException
	{
		TableAlertInfo tableAlertInfo = new TableAlertInfo();
		TableUserAlert tableUserAlert = new TableUserAlert();
		try{
			DbConnection dbConnection = DbResource.createSysDbConnection();
			tableAlertInfo.setDbConnection(dbConnection);

			// Refuses to store a value for an alert name that has no definition in the current
			// system. This check runs before the user's ids are read.
			DbResultSet dbrs = tableAlertInfo.getAlert(factory.getSystemInfo().getSystemId(), alertName);
			if(!dbrs.next()){
				throw new UnauthorizedException(new StringBuffer("警示\"").append(alertName).append("\"不存在!").toString());
			}

			String ls_UserId = user.getUserId();
			// Stored together with the user id. getAlerts reads per-office counts by this same
			// office id.
			String ls_OfficeId = user.getOffice().getOfficeId();

			tableUserAlert.setDbConnection(dbConnection);
			tableUserAlert.setAlert(factory.getSystemInfo().getSystemId(), alertName, ls_OfficeId, ls_UserId, value);
		}finally{
		}
	}
	/**
	 * <p>获取当前系统的警示信息。</p>
	 * <p>安全范围：public</p>
	 * @return DbResultSet
	 */
	public DbResultSet getDbAlerts()
		throws UnauthorizedException, SQLException
	{
		// Returns the raw definition rows for the current system, from the same query that
		// getAlerts walks through.
		TableAlertInfo tableAlertInfo = new TableAlertInfo();

		try{
			DbConnection dbConnection = DbResource.createSysDbConnection();
			tableAlertInfo.setDbConnection(dbConnection);
			return tableAlertInfo.getAlerts(factory.getSystemInfo().getSystemId());
		}finally{
		}
	}
	/**
	 * <p>根据警示名称获取当前系统的警示信息。</p>
	 * <p>安全范围：public</p>
	 */
	public DbResultSet getDbAlerts(String alertName)
		throws UnauthorizedException, SQLException
	{
		// Uses the same lookup that setAlert relies on to confirm an alert exists.
		TableAlertInfo tableAlertInfo = new TableAlertInfo();

		try{
			DbConnection dbConnection = DbResource.createSysDbConnection();
			tableAlertInfo.setDbConnection(dbConnection);
			return tableAlertInfo.getAlert(factory.getSystemInfo().getSystemId(), alertName);
		}finally{
		}
	}
	public void insertAlert
		(String alertName, int orders, String existsText, String zeroText, String checkExp, String url, String target)
		throws UnauthorizedException, SQLException
	{
		TableAlertInfo tableAlertInfo = new TableAlertInfo();

		try{
			DbConnection dbConnection = DbResource.createSysDbConnection();
			tableAlertInfo.setDbConnection(dbConnection);
			tableAlertInfo.insert(factory.getSystemInfo().getSystemId(), 
					alertName, orders, existsText, zeroText, checkExp, url, target);
		}finally{
		}
	}
	/**
	 * Passes the same fields as insertAlert to TableAlertInfo.update, limited to the current
	 * system's id.
	 */
	public void updateAlert
		(String alertName, int orders, String existsText, String zeroText, String checkExp, String url, String target)
		throws UnauthorizedException, SQLException
	{
		TableAlertInfo tableAlertInfo = new TableAlertInfo();

		try{
			DbConnection dbConnection = DbResource.createSysDbConnection();
			tableAlertInfo.setDbConnection(dbConnection);
			tableAlertInfo.update(factory.getSystemInfo().getSystemId(), 
					alertName, orders, existsText, zeroText, checkExp, url, target);
		}finally{
		}
	}
	/**
	 * Deletes by alert name within the current system only.
	 */
	public void deleteAlert(String alertName)
		throws UnauthorizedException, SQLException
	{
		TableAlertInfo tableAlertInfo = new TableAlertInfo();

		try{
			DbConnection dbConnection = DbResource.createSysDbConnection();
			tableAlertInfo.setDbConnection(dbConnection);
			tableAlertInfo.delete(factory.getSystemInfo().getSystemId(), alertName);
		}finally{
		}
	}

}
