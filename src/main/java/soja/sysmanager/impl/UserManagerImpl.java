/*
 * Routes user operations to three pluggable services read from SysManagerConfig: UserCreator for
 * writes, UserExtractor for reads, and UserSystem for system grants. Every method first checks
 * that its service is configured and throws UnauthorizedException if it is not. Listing methods
 * and the "outside" lookups are scoped to the factory's current system. createUser chains creation
 * with a grant of that system.
 */
package soja.sysmanager.impl;

import java.util.List;

import soja.base.Permission;
import soja.base.UnauthorizedException;
import soja.sysmanager.Office;
import soja.sysmanager.Role;
import soja.sysmanager.SysManagerConfig;
import soja.sysmanager.SysManagerFactory;
import soja.sysmanager.SystemInfo;
import soja.sysmanager.User;
import soja.sysmanager.UserAlreadyExistsException;
import soja.sysmanager.UserCreator;
import soja.sysmanager.UserExtractor;
import soja.sysmanager.UserManager;
import soja.sysmanager.UserNotFoundException;
import soja.sysmanager.UserSystem;
import soja.validator.Validator;

public class UserManagerImpl implements UserManager
{
    private SysManagerFactory factory = null;
    private UserExtractor userExtractor;
    private UserCreator userCreator;
    private UserSystem userSystem;

    /**
     * The three services are read once here, so later changes to SysManagerConfig are not seen by
     * this instance.
     */
    public UserManagerImpl(SysManagerFactory sysManagerFactory)
    {
        super();
        factory = sysManagerFactory;
        userExtractor = SysManagerConfig.getUserExtractor();
        userCreator = SysManagerConfig.getUserCreator();
        userSystem = SysManagerConfig.getUserSystem();
    }

    public User createUser(String userId, String userName, String passwd, Office office)
        throws UserAlreadyExistsException, UnauthorizedException
    {
        if (userCreator == null) {
            throw new UnauthorizedException("Not defined UserCreator");
        }
        User user = userCreator.createUser(userId, userName, passwd, office);
        // The new user is granted the factory's current system. If the grant throws, the user
        // created on the line above is not deleted here.
        assignSystem(user, factory.getSystemInfo());
        return user;
    }

    public User getUser(String userId)
        throws UserNotFoundException, UnauthorizedException
    {
        if (userExtractor == null) {
            throw new UnauthorizedException("Not defined UserCreator");
        }
        return userExtractor.getUser(userId);
    }
    
    public User getPureUser(String userId)
        throws UserNotFoundException, UnauthorizedException
    {
        if (userExtractor == null) {
            throw new UnauthorizedException("Not defined UserCreator");
        }
        return userExtractor.getPureUser(userId);
    }
    
    public void deleteUser(User user)
        throws UnauthorizedException
    {
        if (userCreator == null) {
            throw new UnauthorizedException("Not defined UserCreator");
        }
        userCreator.deleteUser(user);
    }

    public void updateUserName(User user, String userName)
        throws UnauthorizedException
    {
        if (userCreator == null) {
            throw new UnauthorizedException("Not defined UserCreator");
        }
        userCreator.updateUserName(user, userName);
    }

    public void updateUserPassword(User user, String password)
        throws UnauthorizedException
    {
        if (userCreator == null) {
            throw new UnauthorizedException("Not defined UserCreator");
        }
        // The configured password checker runs first, and the stored password is only updated if
        // validate returns normally.
        Validator pwdChecker = SysManagerConfig.getPwdChecker();
        pwdChecker.validate(password);  // 密码校验
        userCreator.updateUserPassword(user, password);  // 更新密码
    }

    public void updateUserPermission(User user, Permission permission)
        throws UnauthorizedException
    {
        if (userCreator == null) {
            throw new UnauthorizedException("Not defined UserCreator");
        }
        userCreator.updateUserPermission(user, permission);
    }

    /**
     * AuthorizationImpl uses this list to admit non-anonymous users, and UserImpl.getSystemIds
     * returns it directly.
     */
    public List getUserSystemIds(User user)
        throws UnauthorizedException
    {
        if (userExtractor == null) {
            throw new UnauthorizedException("Not defined UserCreator");
        }
        return userExtractor.getUserSystemIds(user);
    }

    public User getUserOutside(String userId)
        throws UserNotFoundException, UnauthorizedException
    {
        if (userExtractor == null) {
            throw new UnauthorizedException("Not defined UserCreator");
        }
        // Unlike getUser, this lookup passes the current system to the extractor together with the
        // id.
        return userExtractor.getUserOutside(factory.getSystemInfo(), userId);
    }

    public List getUsers() throws UnauthorizedException
    {
        if (userExtractor == null) {
            throw new UnauthorizedException("Not defined UserExtractor");
        }
        // Returns only the users the extractor reports for the factory's current system.
        return userExtractor.getUsers(factory.getSystemInfo());
    }

    public List getUsersOutside() throws UnauthorizedException
    {
        if (userExtractor == null) {
            throw new UnauthorizedException("Not defined UserExtractor");
        }
        // Same scoping as getUsers, but it calls the extractor's outside listing for the current
        // system.
        return userExtractor.getUsersOutside(factory.getSystemInfo());
    }

    public List getUsers(Office office)
        throws UnauthorizedException
    {
        if (userExtractor == null) {
            throw new UnauthorizedException("Not defined UserExtractor");
        }
        // The office filter is applied by the extractor together with the current system.
        return userExtractor.getUsers(factory.getSystemInfo(), office);
    }

    public List getUsers(Role role)
        throws UnauthorizedException
    {
        if (userExtractor == null) {
            throw new UnauthorizedException("Not defined UserExtractor");
        }
        // The role filter is likewise combined with the current system by the extractor.
        return userExtractor.getUsers(factory.getSystemInfo(), role);
    }
    
    /**
     * Reached from createUser with the current system and from UserImpl.assignSystem with any
     * given system; the boolean comes straight from UserSystem.
     */
    public boolean assignSystem(User user, SystemInfo systemInfo)
        throws UnauthorizedException
    {
        if (userSystem == null) {
            throw new UnauthorizedException("Not defined UserSystem");
        }
        return userSystem.assignSystem(user, systemInfo);
    }
    
    public boolean revokeSystem(User user, SystemInfo systemInfo)
        throws UnauthorizedException
    {
        if (userSystem == null) {
            throw new UnauthorizedException("Not defined UserSystem");
        }
        // Revoking uses the same UserSystem service as granting, so both fail alike when it is not
        // configured.
        return userSystem.revokeSystem(user, systemInfo);
    }
}
