/*
 * Represents one user by id, name, office and permission, and the constructor normalizes and
 * validates the id. Name, password and permission changes are forwarded to an attached
 * UserManager, and the property accessors go through an attached PropertiesManager. Both managers
 * are transient, so they are null after deserialization until set again. AuthorizationImpl is what
 * attaches them in the shown code. A user is anonymous when its stored id is "@AU@", and the id
 * and name getters then return a fixed placeholder.
 */
package soja.sysmanager.impl;

import java.util.List;
import java.util.Objects;
import java.util.Properties;

import soja.base.Permission;
import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.sysmanager.Office;
import soja.sysmanager.PropertiesManager;
import soja.sysmanager.SystemInfo;
import soja.sysmanager.User;
import soja.sysmanager.UserManager;

/**
 * User实现类
 */
public class UserImpl implements User
{
    private static final long serialVersionUID = 443074550954240280L;
    private String userId = null;
    private String userName = null;
    private Office office = null;
    private Permission permission = null;
    /**
     * Transient fields are not serialized, so a deserialized user stops forwarding updates and its
     * property calls throw until the setters run again.
     */
    private transient UserManager userManager = null;
    private transient PropertiesManager propertiesManager = null;

    public UserImpl()
    {
        super();
    }

    public UserImpl(String userId, String userName, Permission permission)
        throws UnauthorizedException
    {
        super();
        // The id is uppercased and then trimmed, so only inner characters are checked below: " ab
        // c " becomes "AB C" and is rejected, while " abc " becomes "ABC" and is accepted.
        this.userId = userId.toUpperCase().trim();
        if (StringUtils.indexOf(this.userId, " ") >= 0) {
            throw new UnauthorizedException(new StringBuffer("用户Id非法! 用户Id(").append(this.userId).append(")中含有空格!").toString());
        }
        if (StringUtils.indexOf(this.userId, "<") >= 0) {
            throw new UnauthorizedException(new StringBuffer("用户Id非法! 用户Id(").append(this.userId).append(")中含有 < 符号!").toString());
        }
        if (StringUtils.indexOf(this.userId, ">") >= 0) {
            throw new UnauthorizedException(new StringBuffer("用户Id非法! 用户Id(").append(this.userId).append(")中含有 > 符号!").toString());
        }
        if (StringUtils.indexOf(this.userId, ".") >= 0) {
            throw new UnauthorizedException(new StringBuffer("用户Id非法! 用户Id(").append(this.userId).append(")中含有 . 符号!").toString());
        }
        this.userName = userName;
        this.permission = permission;
    }

    public void setUserManager(UserManager userManager)
    {
        this.userManager = userManager;
    }

    public void setPropertiesManager(PropertiesManager propertiesManager)
    {
        this.propertiesManager = propertiesManager;
    }

    public String getUserId() { return isAnonymous() ? "匿名用户" : userId; }
    
    /**
     * The name is stored as given and HTML-escaped only when read.
     */
    public String getUserName() { return isAnonymous() ? "匿名用户" : StringUtils.escapeHTMLTags(userName); }

    public void setUserName(String userName)
        throws UnauthorizedException
    {
        // The local name is replaced before the manager call, so it stays changed even if
        // updateUserName throws.
        this.userName = userName;
        if (userManager != null) {
            userManager.updateUserName(this, userName);
        }
    }

    /**
     * The password is never kept on this object; without a userManager the call has no effect.
     */
    public void setPassword(String password)
        throws UnauthorizedException
    {
        if (userManager != null) {
            userManager.updateUserPassword(this, password);
        }
    }
    
    public Office getOffice() throws UnauthorizedException { return office; }

    public void setOffice(Office office) throws UnauthorizedException { this.office = office; }

    /**
     * 取用户权限
     * @return Permission
     */
    public Permission getPermission() throws UnauthorizedException { return permission; }

     /**
     * 设置用户权限
     * @param permission Permission
     */
    public void setPermission(Permission permission)
        throws UnauthorizedException
    {
        // The local permission changes even when no userManager is attached, so without one the
        // change is never persisted; a refused update leaves it unchanged.
        if (userManager != null) {
            userManager.updateUserPermission(this, permission);
        }
        this.permission = permission;
    }

    public String toString() { return userId; }

    public boolean equals(Object other)
    {
        // The stored id is compared case-sensitively with the other user's getUserId() result.
        return this == other ? true : other != null && other instanceof UserImpl ? Objects.equals(userId, ((UserImpl)other).getUserId()) : false;
    }

    public boolean isAnonymous() { return userId.equals("@AU@"); }

    /**
     * 获得用户所拥有的系统编号列表
     *
     * @return List 用户拥有的系统列表，发生未经认证错误时返回 null
     */
    public List getSystemIds()
    {
        // Returns null both when no userManager is attached and when the lookup throws
        // UnauthorizedException.
        if (userManager != null) {
            try {
                return userManager.getUserSystemIds(this);
            }
            catch (UnauthorizedException ex) {
            }
        }
        return null;
    }

    /**
     * @param otherUser
     * @return boolean
     */
    public boolean equals(User otherUser) { return this.getUserId().equalsIgnoreCase(otherUser.getUserId()); }

    /**
     * 取得用户的所有属性
     * @return Properties
     * @throws UnauthorizedException
     */
    public Properties getUserProperties()
        throws UnauthorizedException
    {
        // A missing PropertiesManager throws instead of returning empty properties, and the value
        // and setter methods below do the same.
        if (propertiesManager == null) {
            throw new UnauthorizedException("UserImpl: Not defined PropertiesManager");
        }
        else {
            return propertiesManager.getUserProperties(this);
        }
    }

    /**
     * 取用户属性值
     * @param propName String 属性名称
     * @return String 属性值
     * @throws UnauthorizedException
     */
    public String getUserProperty(String propName)
        throws UnauthorizedException
    {
        if (propertiesManager == null) {
            throw new UnauthorizedException("UserImpl: Not defined PropertiesManager");
        }
        else {
            return propertiesManager.getUserProperty(this, propName);
        }
    }

    /**
     * 设置用户属性值
     * @param property String 用户属性标识
     * @param value String 用户属性值
     * @throws UnauthorizedException
     */
    public void setUserProperty(String property, String value)
        throws UnauthorizedException
    {
        if (propertiesManager == null) {
            throw new UnauthorizedException("UserImpl: Not defined PropertiesManager");
        }
        else {
            propertiesManager.setUserProperty(this, property, value);
        }
    }

    /**
     * 为用户分配访问系统
     * @param systemInfo 待分配访问的系统信息
     * @return boolean 若成功则返回true，否则返回false.
     * @throws UnauthorizedException
     */
    public boolean assignSystem(SystemInfo systemInfo)
        throws UnauthorizedException
    {
        // Unlike setUserName and setPassword, a missing userManager is an error here and in
        // revokeSystem.
        if (userManager == null) {
            throw new UnauthorizedException("UserImpl: Not defined UserManager");
        }
        return userManager.assignSystem(this, systemInfo);
    }

    /**
     * 撤销用户访问系统
     * @param systemInfo 被撤销访问的系统信息
     * @return boolean 若成功则返回true，否则返回false.
     * @throws UnauthorizedException
     */
    public boolean revokeSystem(SystemInfo systemInfo)
        throws UnauthorizedException
    {
        if (userManager == null) {
            throw new UnauthorizedException("UserImpl: Not defined UserManager");
        }
        return userManager.revokeSystem(this, systemInfo);
    }

    /**
     * 是否系统根用户
     * @return boolean
     */
    public boolean isRootUser()
    {
        // A user with no office is never root; otherwise only office level exactly 1 counts.
        return office == null ? false : office.getOfficeLevel() == 1;
    }

    /**
     * 是否系统用户
     * @return boolean
     */
    public boolean isSystemUser()
    {
        boolean result = false;
        try {
            // An UnauthorizedException from getPermission is swallowed, so the result is then
            // false.
            result = getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS);
        }
        catch (UnauthorizedException ex) {
        }
        return result;
    }
}
