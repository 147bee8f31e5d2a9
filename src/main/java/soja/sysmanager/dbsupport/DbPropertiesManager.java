/*
 * Stores name/value properties for offices and for users in the system database, through
 * TableOfficeProp and TableUserProp on a new system connection per call. The bulk getters return a
 * Properties object: it is empty when the table layer returns null, and null when loading throws.
 * The single-name getters are built on those bulk getters. Each writer clears the OFFICEPROPERTIES
 * or USERPROPERTIES data cache, but only when the write before it did not throw. The
 * single-property setters rethrow failures as UnauthorizedException, while the bulk setters and
 * the deletes only log them.
 */
package soja.sysmanager.dbsupport;

import java.util.Properties;

import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.database.DbConnection;
import soja.database.DbResource;
import soja.sysmanager.Office;
import soja.sysmanager.PropertiesManager;
import soja.sysmanager.SysManagerFactory;
import soja.sysmanager.User;

public class DbPropertiesManager implements PropertiesManager {
	/**
	 * Supplies the system id used by every write method; the readers take it from the connection
	 * instead.
	 */
	private SysManagerFactory factory;

	public DbPropertiesManager(SysManagerFactory factory) {
		this.factory = factory;
	}
	
	/**
	 * 返回单位属性值
	 * @param office 单位
	 * @param name 名称
	 * @throws UnauthorizedException
	 */
	public String getOfficeProperty(Office office, String name) 
	throws UnauthorizedException {
		// prop is null only when the load failed, and in that case null is returned for any name.
		Properties prop = getOfficeProperties(office);
		// names are stored upper-cased (TableOfficeProp.setOfficeProperty)
		return prop != null ? prop.getProperty(StringUtils.toUpperCase(name)) : null;
	}

	/**
	 * Returns null only if an Exception occurs, because a null from the table layer is replaced by
	 * an empty Properties.
	 */
	public Properties getOfficeProperties(Office office) 
	throws UnauthorizedException {
		TableOfficeProp officeProp = new TableOfficeProp();
		Properties lp_OfficeProperties = null;
		try {
			DbConnection sysdb = DbResource.createSysDbConnection();
			officeProp.setDbConnection(sysdb);
			// The system id here comes from the connection, while setOfficeProperty and the other
			// writers use the factory's system info.
			lp_OfficeProperties = officeProp.getOfficeProperties(sysdb.getSystemId(), office.getOfficeId());
			if(lp_OfficeProperties == null) lp_OfficeProperties = new Properties();
		} catch(Exception e) {
			SojaLog.log(SojaLevel.WARNING, "读取单位属性出错", e, null);
		}
		return lp_OfficeProperties;
	}

	public void setOfficeProperty(Office office, String name, String value)
			throws UnauthorizedException {
		TableOfficeProp officeProp = new TableOfficeProp();
		try {
			DbConnection sysdb = DbResource.createSysDbConnection();
			officeProp.setDbConnection(sysdb);
			// Deleting first keeps a single row per name. If the insert that follows throws, the
			// old value is already gone, and the caller is told.
			officeProp.deleteOfficeProperty(this.factory.getSystemInfo().getSystemId(), 
					office.getOfficeId(), name);
			officeProp.setOfficeProperty(this.factory.getSystemInfo().getSystemId(), 
					office.getOfficeId(), name, value);
			// Reached only after both the delete and the insert succeeded, so a failed write
			// leaves the cache untouched.
			sysdb.createDbStatement().clearDataCache("OFFICEPROPERTIES");
		} catch(Exception e) {
			SojaLog.log(SojaLevel.WARNING, "保存单位属性出错", e, null);
			// Only the message of the original exception is passed on, inside an
			// UnauthorizedException.
			throw new UnauthorizedException(e.getMessage());
		}
	}

	/**
	 * Passes nameLike on unchanged to TableOfficeProp, which decides how names are matched.
	 * Failures are logged but not rethrown, so the caller gets no signal.
	 */
	public void setOfficeProperties(Office office, String nameLike, String value)
	throws UnauthorizedException {
		TableOfficeProp officeProp = new TableOfficeProp();
		try {
			DbConnection sysdb = DbResource.createSysDbConnection();
			officeProp.setDbConnection(sysdb);
			officeProp.setOfficeProperties(this.factory.getSystemInfo().getSystemId(), 
					office.getOfficeId(), nameLike, value);
			sysdb.createDbStatement().clearDataCache("OFFICEPROPERTIES");
		} catch(Exception e) {
			SojaLog.log(SojaLevel.WARNING, "保存单位属性出错", e, null);
		}
	}
	
	/**
	 * Deletes every property of the office; errors are only logged.
	 */
	public void deleteOfficeProperties(Office office)
		throws UnauthorizedException {
		TableOfficeProp officeProp = new TableOfficeProp();
		try {
			DbConnection sysdb = DbResource.createSysDbConnection();
			officeProp.setDbConnection(sysdb);
			officeProp.deleteOfficeProperties(this.factory.getSystemInfo().getSystemId(), 
					office.getOfficeId());
			sysdb.createDbStatement().clearDataCache("OFFICEPROPERTIES");
		} catch(Exception e) {
			SojaLog.log(SojaLevel.WARNING, "删除单位属性出错", e, null);
		}
	}

	/**
	 * Looks the name up exactly as given, without the upper-casing that getOfficeProperty applies.
	 */
	public String getUserProperty(User user, String name)
		throws UnauthorizedException {
		Properties prop = getUserProperties(user);
		return prop != null ? prop.getProperty(name) : null;
	}

	/**
	 * Same contract as getOfficeProperties: it gives an empty Properties when no data is returned,
	 * and null only after an Exception.
	 */
	public Properties getUserProperties(User user)
		throws UnauthorizedException {
		Properties lp_UserProperties = null;
		TableUserProp userProp = new TableUserProp();
		try {
			DbConnection sysdb = DbResource.createSysDbConnection();
			userProp.setDbConnection(sysdb);
			lp_UserProperties = userProp.getUserProperties(sysdb.getSystemId(), user.getUserId());
			if(lp_UserProperties == null) lp_UserProperties = new Properties();
		} catch(Exception e) {
			SojaLog.log(SojaLevel.WARNING, "读取用户属性出错", e, null);
		}
		return lp_UserProperties;
	}

	public void setUserProperty(User user, String name, String value)
			throws UnauthorizedException {
		TableUserProp userProp = new TableUserProp();
		try {
			DbConnection sysdb = DbResource.createSysDbConnection();
			userProp.setDbConnection(sysdb);
			// The delete-then-insert order keeps one row per name. A failed insert after a
			// successful delete loses the previous value, and the caller is told.
			userProp.deleteUserProperty(this.factory.getSystemInfo().getSystemId(), 
					user.getUserId(), name);
			userProp.setUserProperty(this.factory.getSystemInfo().getSystemId(), 
					user.getUserId(), name, value);
			sysdb.createDbStatement().clearDataCache("USERPROPERTIES");
		} catch(Exception e) {
			SojaLog.log(SojaLevel.WARNING, "保存用户属性出错", e, null);
			// Converts any failure into UnauthorizedException after logging it, so callers must
			// handle it even when the cause was a database error.
			throw new UnauthorizedException(e.getMessage());
		}
	}

	/**
	 * Works like setOfficeProperties for users: the table layer matches nameLike, and errors are
	 * logged but not rethrown.
	 */
	public void setUserProperties(User user, String nameLike, String value)
	throws UnauthorizedException {
		TableUserProp userProp = new TableUserProp();
		try {
			DbConnection sysdb = DbResource.createSysDbConnection();
			userProp.setDbConnection(sysdb);
			userProp.setUserProperties(this.factory.getSystemInfo().getSystemId(), 
					user.getUserId(), nameLike, value);
			sysdb.createDbStatement().clearDataCache("USERPROPERTIES");
		} catch(Exception e) {
			SojaLog.log(SojaLevel.WARNING, "保存用户属性出错", e, null);
		}
	}

	/**
	 * Deletes all of the user's properties and then clears the USERPROPERTIES cache; errors are
	 * only logged.
	 */
	public void deleteUserProperties(User user)
		throws UnauthorizedException {
		TableUserProp userProp = new TableUserProp();
		try {
			DbConnection sysdb = DbResource.createSysDbConnection();
			userProp.setDbConnection(sysdb);
			userProp.deleteUserProperties(this.factory.getSystemInfo().getSystemId(), 
					user.getUserId());
			sysdb.createDbStatement().clearDataCache("USERPROPERTIES");
		} catch(Exception e) {
			SojaLog.log(SojaLevel.WARNING, "删除用户属性出错", e, null);
		}
	}
}
