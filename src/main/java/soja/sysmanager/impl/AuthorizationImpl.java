/*
 * Binds one passport's user to one system and checks that access is allowed before the object
 * exists. Construction runs these steps in order: validate the inputs, attach the user's office,
 * check system access for non-anonymous users, then give the user its user and properties managers
 * from SysManagerFactory. After that, the getters delegate to the stored SystemInfo and Passport.
 * The statement methods open database statements: one on the application connection keyed by the
 * passport's process id, the other on the system connection. defineHand packages both statements
 * for heartbeat registration.
 */
package soja.sysmanager.impl;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.Context;

import soja.base.Permission;
import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.SojaProperties;
import soja.base.UnauthorizedException;
import soja.database.DbResource;
import soja.database.DbStatement;
import soja.lang.handshake.HandData;
import soja.lang.handshake.HandShakeable;
import soja.sysmanager.Authorization;
import soja.sysmanager.Office;
import soja.sysmanager.OfficeNotFoundException;
import soja.sysmanager.Passport;
import soja.sysmanager.SysManagerFactory;
import soja.sysmanager.SystemInfo;
import soja.sysmanager.User;

/**
 * Authorization实现类
 */
public final class AuthorizationImpl implements Authorization, Serializable, HandShakeable
{
    private static final long serialVersionUID = -3787110148072666825L;
    private SystemInfo systemInfo = null;
    private Passport passport = null;
    private UserImpl user = null;

    /**
     * Leaves systemInfo, passport and user null, because only the protected constructor runs the
     * checks and the setup in init.
     */
    public AuthorizationImpl()
    {
        super();
    }

    protected AuthorizationImpl(Context context, SystemInfo systemInfo, Passport passport)
        throws UnauthorizedException
    {
        super();
        init(context, systemInfo, passport);
    }

    private void init(Context context, SystemInfo systemInfo, Passport passport)
        throws UnauthorizedException
    {
        // Both null checks happen before any field is assigned, so a rejected call changes no
        // state.
        if (systemInfo == null) {
            throw new UnauthorizedException("SystemInfo 系统必须指定");
        }
        if (passport == null) {
            throw new UnauthorizedException("还未获得通行证(Passport), 不能产生认证");
        }
        this.systemInfo = systemInfo;
        this.passport = passport;
        // The factory is looked up with this authorization, and its managers supply the office
        // lookup, the system-id check and the user's managers below.
        SysManagerFactory factory = SysManagerFactory.getInstance(this);
        try {
            // The passport's user must be a UserImpl, since setOffice and the manager setters are
            // only on that class.
            this.user= (UserImpl) passport.getUser();
            Office office = factory.getOfficeManager().getOffice(user);
            // The office is stored on the passport's own user object, so it is already set even if
            // the system check below then throws.
            this.user.setOffice(office);
            // Anonymous users skip the system check and are admitted to any system.
            if (!user.isAnonymous()) {
                List systemIds = factory.getUserManager().getUserSystemIds(user);
                // A null list is treated the same as a list without this system's id, and contains
                // matches ids with equals.
                if (systemIds == null || !systemIds.contains(systemInfo.getSystemId())) {
                    throw new UnauthorizedException("该用户无权限访问本系统");
                }
            }
            this.user.setUserManager(factory.getUserManager());
            this.user.setPropertiesManager(factory.getPropertiesManager());
        }
        catch (OfficeNotFoundException e) {
            // A missing office is logged at FINE with the user id, and the caller only sees the
            // generic failure message on the next line.
            SojaLog.log(SojaLevel.FINE, new StringBuffer("用户 ").append(user.getUserId()).append(" 没有对应的单位").toString());
            // The message comes from the named property, and the literal text is used when that
            // property is absent.
            throw new UnauthorizedException(SojaProperties.getProperty("soja.message.sysmanager.userAuthorizationFailure", "用户认证失败"));
        }
    }

    public SystemInfo getSystemInfo() { return systemInfo; }

    public String getSystemId() { return systemInfo.getSystemId(); }

    public String getSystemName() { return systemInfo.getSystemName(); }

    public User getUser() { return user; }

    public String getSessionId() { return passport.getSessionId(); }

    public String getProcessId() { return passport.getProcessId(); }

    public Passport getPassport() { return passport; }

    public DbStatement createDbStatement()
        throws SQLException, UnauthorizedException
    {
        // Statements for application data go through a connection chosen by the passport's process
        // id.
        return DbResource.createDbConnection(getProcessId()).createDbStatement();
    }

    public DbStatement createSysDbStatement()
        throws SQLException, UnauthorizedException
    {
        return DbResource.createSysDbConnection().createDbStatement();
    }

    public DbStatement createSysDbStatement(Permission permission)
        throws SQLException, UnauthorizedException
    {
        return DbResource.createSysDbConnection().createDbStatement();
    }

    /**
     * 取心跳注册资源
     *
     * @return Map
     */
    public Map defineHand()
    {
        // If the first statement fails, the map is returned empty; if only the second fails, it
        // holds just APPDBS. The exception is logged at WARNING and never rethrown.
        Map map = new HashMap();
        try {
            map.put("APPDBS", new HandData(createDbStatement()));
            map.put("SYSDBS", new HandData(createSysDbStatement()));
        }
        catch (Exception ex) {
            SojaLog.log(SojaLevel.WARNING, ex);
        }
        return map;
    }
}
