/*
 * Wraps a User so that reading or changing its sensitive fields depends on whether the caller is
 * that same user. Each guarded method compares this user's id with the authorized user's id. For
 * oneself READ_RIGHTS is enough; for anyone else SYSTEM_RIGHTS is needed, or DBA_RIGHTS for the
 * office. A failed check throws before the wrapped user is touched. Id, name, system ids,
 * properties and the root/system flags pass through unchecked.
 */
package soja.sysmanager.proxy.local;

import java.util.List;
import java.util.Properties;

import soja.base.Permission;
import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Office;
import soja.sysmanager.SystemInfo;
import soja.sysmanager.User;

public class LocalUserProxy implements User {

    private static final long serialVersionUID = 6375959309744577002L;
    private User user = null;
    /**
     * Must be non-null: every guarded method calls getUser() on it.
     */
    private Authorization authorization = null;

    public LocalUserProxy(User user, Authorization authorization) {
        this.user = user;
        this.authorization = authorization;
    }

    public String getUserId() {
        return user.getUserId();
    }

    public String getUserName() {
        return user.getUserName();
    }

    public void setUserName(String username) throws UnauthorizedException {
        // same user's userName
        if (getUserId().equals(authorization.getUser().getUserId())) {
            if (!authorization.getUser().getPermission().hasAdvanced(Permission.READ_RIGHTS))
                throw new UnauthorizedException("读取自己用户的信息, 则需要 READ_RIGHTS 权限");   
        } else {
            if (!authorization.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS))
                throw new UnauthorizedException("读取其他用户的信息, 则需要 SYSTEM_RIGHTS 权限");
        }
        // Renaming oneself needs READ_RIGHTS; renaming another user needs SYSTEM_RIGHTS. The
        // rename reaches the wrapped user only after the check passes.
        this.user.setUserName(username);
    }
    
    public void setPassword(String password) throws UnauthorizedException {
        // same user's password
        if (getUserId().equals(authorization.getUser().getUserId())) {
            if (!authorization.getUser().getPermission().hasAdvanced(Permission.READ_RIGHTS))
                throw new UnauthorizedException();    
        } else {
            if (!authorization.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS))
                throw new UnauthorizedException();
        }
        this.user.setPassword(password);
    }

/**
 * User's office could be got by the same user or by a user with DBA_RIGHTS
 * @return Office
 */
    public Office getOffice() throws UnauthorizedException {

        // same user's office
        if (getUserId().equals(authorization.getUser().getUserId())) {
            // same user's office
            if (!authorization.getUser().getPermission().hasAdvanced(Permission.READ_RIGHTS))
                throw new UnauthorizedException("读取自己用户的单位信息，需要 READ_RIGHTS 权限");
        } else {
            // other users' office needs DBA_RIGHTS
            if (!authorization.getUser().getPermission().hasAdvanced(Permission.DBA_RIGHTS))
                throw new UnauthorizedException("读取其他用户的单位信息，需要 DBA_RIGHTS 权限");
        }
        // Reached only after the check. Note that other users' office requires DBA_RIGHTS, while
        // other users' permission requires SYSTEM_RIGHTS.
        return user.getOffice();
    }

/**
 * The same user could reset his own office, other users' office needs DBA_RIGHTS
 */
   public void setOffice(Office office) throws UnauthorizedException {
        // same user's office
          if (getUserId().equals(authorization.getUser().getUserId())) {
              if (!authorization.getUser().getPermission().hasAdvanced(Permission.READ_RIGHTS))
                  throw new UnauthorizedException("设置自己用户的单位信息，需要 READ_RIGHTS 权限");    
          } else {
              // Mirrors getOffice: READ_RIGHTS to move oneself, DBA_RIGHTS to move anyone else.
              if (!authorization.getUser().getPermission().hasAdvanced(Permission.DBA_RIGHTS))
                  throw new UnauthorizedException("设置其他用户的单位信息，需要 DBA_RIGHTS 权限");
          }
        this.user.setOffice(office);
    }
    
    public Permission getPermission() throws UnauthorizedException {
        // same user's permission
          if (getUserId().equals(authorization.getUser().getUserId())) {
              if (!authorization.getUser().getPermission().hasAdvanced(Permission.READ_RIGHTS))
                  throw new UnauthorizedException("读取自己用户的权限，需要 READ_RIGHTS 权限");    
          } else {
              // Reading another user's permission needs SYSTEM_RIGHTS.
              if (!authorization.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS))
                  throw new UnauthorizedException("读取其他用户的权限，需要 SYSTEM_RIGHTS 权限");
          }
        return this.user.getPermission();
    }

    public void setPermission(Permission permission) throws UnauthorizedException {
        // There is no self exception, so a user cannot raise their own permission without already
        // holding SYSTEM_RIGHTS.
        if (!authorization.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS))
            throw new UnauthorizedException("设置用户的权限，需要 SYSTEM_RIGHTS 权限");
        this.user.setPermission(permission);
    }
    
    public String toString() {
        return user.toString();
    }

    public boolean isAnonymous() {
        return user.isAnonymous();
    }
    
    public List getSystemIds() {
        return user.getSystemIds();
    }
    
    public boolean assignSystem(SystemInfo systemInfo) throws UnauthorizedException {
        // SYSTEM_RIGHTS is required whether or not the target is the caller.
        if (!authorization.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS))
            throw new UnauthorizedException();
        return user.assignSystem(systemInfo);
    }
    
    public boolean revokeSystem(SystemInfo systemInfo) throws UnauthorizedException {
        if (!authorization.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS))
            throw new UnauthorizedException();
        return user.revokeSystem(systemInfo);
    }
    
    /**
     * This overloads equals with a User parameter rather than overriding Object.equals. The
     * comparison is left to the wrapped user with otherUser as given.
     */
    public boolean equals(User otherUser) {
        return user.equals(otherUser);
    }
    
    public Properties getUserProperties() throws UnauthorizedException {
        // Properties are readable without any check, for any user.
        return user.getUserProperties();
    }
                                            
    public String getUserProperty(String key) throws UnauthorizedException {
        return user.getUserProperty(key);
    }
                                                        
    public void setUserProperty(String key,String value) throws UnauthorizedException {
        // Writing a property is allowed to the user themselves with no further right, or to anyone
        // with SYSTEM_RIGHTS. For example, caller "u1" may set a property on "u1" freely, but
        // setting one on "u2" needs SYSTEM_RIGHTS.
        if (!getUserId().equals(authorization.getUser().getUserId())
                && !authorization.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS))
            throw new UnauthorizedException();
        user.setUserProperty(key,value);
    }

    public boolean isRootUser() {
        return user.isRootUser();
    }

    public boolean isSystemUser() {
       return user.isSystemUser();
    }
    
}
