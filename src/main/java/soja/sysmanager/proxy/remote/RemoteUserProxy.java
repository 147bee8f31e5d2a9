/*
 * Wraps a User together with the caller's Authorization. Plain getters and flag checks delegate to
 * the wrapped user. Every write and each property read goes through a service obtained from
 * RemoteManager, with the authorization as the first argument. Name, password, permission and
 * system changes use the logical user service, while office assignment and properties use the
 * sys-manager service. getPermission does its rights check locally, and getOffice wraps the office
 * in a RemoteOfficeProxy under the same authorization, so calls made through it keep the caller's
 * rights.
 */
package soja.sysmanager.proxy.remote;

import java.util.List;
import java.util.Properties;

import soja.base.Permission;
import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Office;
import soja.sysmanager.SystemInfo;
import soja.sysmanager.User;
import soja.sysmanager.webservice.LogicalUserService;
import soja.sysmanager.webservice.RemoteManager;
import soja.sysmanager.webservice.SysManagerLogicalService;

public class RemoteUserProxy implements User
{
    private static final long  serialVersionUID = 6375959309744577002L;
    /**
     * Target of every service call and source for the delegating getters; it is set once in the
     * constructor.
     */
    private User user;
    /**
     * Caller's credentials, passed to each service call and used by getPermission to decide which
     * right the caller needs.
     */
    private Authorization authorization;

    public RemoteUserProxy(User user, Authorization authorization)
    {
    	this.user = user;
    	this.authorization = authorization;
    }

    public String getUserId()
    {
    	return this.user.getUserId();
    }

    public String getUserName()
    {
    	return this.user.getUserName();
    }

    /**
     * The service does the rename and its own rights check; nothing stored on this proxy is
     * changed here.
     */
    public void setUserName(String userName) throws UnauthorizedException
    {
        LogicalUserService sms = RemoteManager.getLogicalUserService();
        sms.updateUserName(authorization, this.user, userName);
    }

    public void setPassword(String password) throws UnauthorizedException
    {
    	LogicalUserService sms = RemoteManager.getLogicalUserService();
        sms.updateUserPassword(authorization, this.user, password);
    }

	public Office getOffice() throws UnauthorizedException
	{
		// The office is wrapped rather than returned directly, so operations on it also carry this
		// authorization.
		return new RemoteOfficeProxy(this.user.getOffice(), authorization);
	}

	public void setOffice(Office office)  throws UnauthorizedException
	{
        SysManagerLogicalService sms = RemoteManager.getSysManagerService();
        sms.assignOfficeUser(authorization, office, this.user);
	}

	public Permission getPermission() throws UnauthorizedException
	{
		// Reading one's own permission needs READ_RIGHTS and reading anyone else's needs
		// SYSTEM_RIGHTS; e.g. caller "u1" asking for "u1" is checked for READ_RIGHTS, but asking
		// for "u2" is checked for SYSTEM_RIGHTS.
		if (this.getUserId().equals(authorization.getUser().getUserId()))
	    {
	    	if(!authorization.getUser().getPermission().hasAdvanced(Permission.READ_RIGHTS))
	    	    throw new UnauthorizedException("读取自己用户的权限，需要 READ_RIGHTS 权限");
        }
	    else if(!authorization.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS))
	    	    throw new UnauthorizedException("读取其他用户的权限，需要 SYSTEM_RIGHTS 权限");

		// Reached only after the matching right was found, so the wrapped user's permission is
		// returned unchanged.
		return this.user.getPermission();
	}

	public void setPermission(Permission permission) throws UnauthorizedException
    {
        LogicalUserService sms = RemoteManager.getLogicalUserService();
        sms.updateUserPermission(authorization, this.user, permission);
    }

    public String toString()
    {
        return this.user.toString();
    }

    public boolean isAnonymous()
    {
        return this.user.isAnonymous();
    }

    public List getSystemIds()
    {
    	return this.user.getSystemIds();
    }

    //分配系统
    public boolean assignSystem(SystemInfo systemInfo) throws UnauthorizedException
    {
        LogicalUserService sms = RemoteManager.getLogicalUserService();
        return sms.assignUserSystem(authorization, this.user, systemInfo);
    }
    
    //取消系统
    public boolean revokeSystem(SystemInfo systemInfo) throws UnauthorizedException
    {
        LogicalUserService sms = RemoteManager.getLogicalUserService();
        return sms.revokeUserSystem(authorization, this.user, systemInfo);
    }

    //判断用户是否相同
    public boolean equals(User otherUser)
    {
        // This overloads rather than overrides Object.equals, so it is picked only when the
        // argument's static type is User; collections calling equals(Object) bypass it.
        return this.user.equals(otherUser);
    }
    
    //取得所有属性
    public Properties getUserProperties() throws UnauthorizedException
    {
        // Even reading properties goes through the service, so its rights check applies to reads
        // as well as writes.
        SysManagerLogicalService sms = RemoteManager.getSysManagerService();
        return sms.getUserProperties(authorization, this.user);
    }

    //取得指定属性
    public String getUserProperty(String key) throws UnauthorizedException
    {
        SysManagerLogicalService sms = RemoteManager.getSysManagerService();
        return sms.getUserProperty(authorization, this.user, key);
    }

    //设置指定属性
    public void setUserProperty(String key,String value)  throws UnauthorizedException
    {
        SysManagerLogicalService sms = RemoteManager.getSysManagerService();
        sms.setUserProperty(authorization, this.user, key, value);
    }

    //判断用户是否Root用户
    public boolean isRootUser()
    {
        return this.user.isRootUser();
    }

    //判断用户是否系统用户
    public boolean isSystemUser()
    {
        return this.user.isSystemUser();
    }
    
}
