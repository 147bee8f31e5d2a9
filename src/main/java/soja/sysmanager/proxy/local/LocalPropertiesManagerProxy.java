/*
 * Checks a caller's rights before reading, writing or deleting office and user properties held by
 * a PropertiesManager. Each method tests whether the target is the caller's own office or the
 * caller's own user, using equals, and picks the required right from that. Reads need READ_RIGHTS
 * for oneself and DBA_RIGHTS otherwise. Office writes and deletes need DBA_RIGHTS on the own
 * office and SYSTEM_RIGHTS elsewhere, and user writes and deletes need DATA_RIGHTS for oneself and
 * SYSTEM_RIGHTS for anyone else. Reads start with AuthCheck.checkNotNull, while writes and deletes
 * start with the AUTH_OTHER form of the office or user setting check.
 */
package soja.sysmanager.proxy.local;

import java.util.Properties;

import soja.base.Permission;
import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Office;
import soja.sysmanager.PropertiesManager;
import soja.sysmanager.User;
import soja.sysmanager.util.AuthCheck;

/**
 * <p>
 * 属性管理代理类
 * 
 */
public class LocalPropertiesManagerProxy implements PropertiesManager {

	/**
	 * Backing store; each method reaches it only after its checks pass.
	 */
	private PropertiesManager propertiesManager;

	/**
	 * Supplies the caller's user, office and permission for every check.
	 */
	private Authorization authorization;

	public LocalPropertiesManagerProxy(PropertiesManager propertiesManager,
                                     Authorization authorization) {
		this.propertiesManager = propertiesManager;
		this.authorization = authorization;
	}

	public String getOfficeProperty(Office office, String name)
			throws UnauthorizedException {
		AuthCheck.checkNotNull(authorization);
		// Matches when the caller's own office equals the target; a caller reading a different
		// office must instead pass the DBA_RIGHTS test.
		if (authorization.getUser().getOffice().equals(office)) {
			if (!authorization.getUser().getPermission().hasAdvanced(
					Permission.READ_RIGHTS)) {
				throw new UnauthorizedException("没有权限读取单位的属性!");
			}
		} else {
			if (!authorization.getUser().getPermission().hasAdvanced(
					Permission.DBA_RIGHTS))
				throw new UnauthorizedException("没有权限读取单位的属性!");
		}
		// The name is passed through unchanged, and the result for an unknown name depends on the
		// wrapped manager.
		return propertiesManager.getOfficeProperty(office, name);
	}

	public Properties getOfficeProperties(Office office)
			throws UnauthorizedException {
		AuthCheck.checkNotNull(authorization);
		// Same rule as getOfficeProperty, applied to the whole property set.
		if (authorization.getUser().getOffice().equals(office)) {
			if (!authorization.getUser().getPermission().hasAdvanced(
					Permission.READ_RIGHTS))
				throw new UnauthorizedException("没有权限读取单位的属性!");
		} else {
			if (!authorization.getUser().getPermission().hasAdvanced(
					Permission.DBA_RIGHTS))
				throw new UnauthorizedException("没有权限读取单位的属性!");
		}
		return propertiesManager.getOfficeProperties(office);
	}

	public void setOfficeProperty(Office office, String name, String value)
			throws UnauthorizedException {
		// The AUTH_OTHER setting check runs before the rights test, so either one can reject the
		// write.
		AuthCheck.checkOfficeSetting(authorization, office,
				AuthCheck.AUTH_OTHER);
		if (authorization.getUser().getOffice().equals(office)) {
			if (!authorization.getUser().getPermission().hasAdvanced(
					Permission.DBA_RIGHTS))
				throw new UnauthorizedException("没有权限设置单位的属性!");
		} else {
			if (!authorization.getUser().getPermission().hasAdvanced(
					Permission.SYSTEM_RIGHTS))
				throw new UnauthorizedException("没有权限设置单位的属性!");
		}
		propertiesManager.setOfficeProperty(office, name, value);
	}

	public void setOfficeProperties(Office office, String nameLike, String value)
			throws UnauthorizedException {
		// nameLike is handed to the wrapped manager as it is; the checks are the same as in
		// setOfficeProperty.
		AuthCheck.checkOfficeSetting(authorization, office,
				AuthCheck.AUTH_OTHER);
		if (authorization.getUser().getOffice().equals(office)) {
			if (!authorization.getUser().getPermission().hasAdvanced(
					Permission.DBA_RIGHTS))
				throw new UnauthorizedException("没有权限设置单位的属性!");
		} else {
			if (!authorization.getUser().getPermission().hasAdvanced(
					Permission.SYSTEM_RIGHTS))
				throw new UnauthorizedException("没有权限设置单位的属性!");
		}
		propertiesManager.setOfficeProperties(office, nameLike, value);
	}

	public void deleteOfficeProperties(Office office)
			throws UnauthorizedException {
		// Deleting all of an office's properties follows the write rule, not the read rule.
		AuthCheck.checkOfficeSetting(authorization, office,
				AuthCheck.AUTH_OTHER);
		if (authorization.getUser().getOffice().equals(office)) {
			if (!authorization.getUser().getPermission().hasAdvanced(
					Permission.DBA_RIGHTS))
				throw new UnauthorizedException("没有权限删除单位的属性!");
		} else {
			if (!authorization.getUser().getPermission().hasAdvanced(
					Permission.SYSTEM_RIGHTS))
				throw new UnauthorizedException("没有权限删除单位的属性!");
		}

		propertiesManager.deleteOfficeProperties(office);
	}

	public String getUserProperty(User user, String name)
			throws UnauthorizedException {
		AuthCheck.checkNotNull(authorization);
		// For users the match is on the caller's own User by equals: oneself needs READ_RIGHTS,
		// others need DBA_RIGHTS.
		if (authorization.getUser().equals(user)) {
			if (!authorization.getUser().getPermission().hasAdvanced(
					Permission.READ_RIGHTS))
				throw new UnauthorizedException("没有权限读取用户的属性!");
		} else {
			if (!authorization.getUser().getPermission().hasAdvanced(
					Permission.DBA_RIGHTS))
				throw new UnauthorizedException("没有权限读取用户的属性!");
		}
		return propertiesManager.getUserProperty(user, name);
	}

	public Properties getUserProperties(User user) throws UnauthorizedException {
		AuthCheck.checkNotNull(authorization);
		// Same rule as getUserProperty, applied to the whole property set.
		if (authorization.getUser().equals(user)) {
			if (!authorization.getUser().getPermission().hasAdvanced(
					Permission.READ_RIGHTS))
				throw new UnauthorizedException("没有权限读取用户的属性!");
		} else {
			if (!authorization.getUser().getPermission().hasAdvanced(
					Permission.DBA_RIGHTS))
				throw new UnauthorizedException("没有权限读取用户的属性!");
		}
		return propertiesManager.getUserProperties(user);
	}

	public void setUserProperty(User user, String name, String value)
			throws UnauthorizedException {
		// User writes need DATA_RIGHTS for oneself and SYSTEM_RIGHTS for others, after the
		// AUTH_OTHER user setting check.
		AuthCheck
				.checkUserSetting(authorization, user, AuthCheck.AUTH_OTHER);
		if (authorization.getUser().equals(user)) {
			if (!authorization.getUser().getPermission().hasAdvanced(
					Permission.DATA_RIGHTS))
				throw new UnauthorizedException("没有权限设置用户的属性!");
		} else {
			if (!authorization.getUser().getPermission().hasAdvanced(
					Permission.SYSTEM_RIGHTS))
				throw new UnauthorizedException("没有权限设置用户的属性!");
		}
		propertiesManager.setUserProperty(user, name, value);
	}

	public void setUserProperties(User user, String nameLike, String value)
			throws UnauthorizedException {
		// Same checks as setUserProperty; nameLike passes through unchanged.
		AuthCheck
				.checkUserSetting(authorization, user, AuthCheck.AUTH_OTHER);
		if (authorization.getUser().equals(user)) {
			if (!authorization.getUser().getPermission().hasAdvanced(
					Permission.DATA_RIGHTS))
				throw new UnauthorizedException("没有权限设置用户的属性!");
		} else {
			if (!authorization.getUser().getPermission().hasAdvanced(
					Permission.SYSTEM_RIGHTS))
				throw new UnauthorizedException("没有权限设置用户的属性!");
		}
		propertiesManager.setUserProperties(user, nameLike, value);
	}

	public void deleteUserProperties(User user) throws UnauthorizedException {
		// Deleting a user's properties follows the write rule, not the read rule.
		AuthCheck
				.checkUserSetting(authorization, user, AuthCheck.AUTH_OTHER);
		if (authorization.getUser().equals(user)) {
			if (!authorization.getUser().getPermission().hasAdvanced(
					Permission.DATA_RIGHTS))
				throw new UnauthorizedException("没有权限删除用户的属性!");
		} else {
			if (!authorization.getUser().getPermission().hasAdvanced(
					Permission.SYSTEM_RIGHTS))
				throw new UnauthorizedException("没有权限删除用户的属性!");
		}

		propertiesManager.deleteUserProperties(user);
	}

}
