/*
 * Wraps a UserManager, checking the caller's rights before each change to users and writing a
 * SPECIAL work record after a create, delete, rename or password change. Users fetched by id come
 * back wrapped in LocalUserProxy bound to the same Authorization, so later field access is checked
 * too. The list methods return the delegate's lists unwrapped and unchecked. Each work record is
 * written only after the delegate call returns, so a failed change leaves no record, but a failure
 * in the recorder surfaces after the change has already been made.
 */
package soja.sysmanager.proxy.local;

import java.util.List;

import soja.base.Permission;
import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Office;
import soja.sysmanager.OfficeNotFoundException;
import soja.sysmanager.Role;
import soja.sysmanager.SystemInfo;
import soja.sysmanager.User;
import soja.sysmanager.UserAlreadyExistsException;
import soja.sysmanager.UserManager;
import soja.sysmanager.UserNotFoundException;
import soja.sysmanager.WorkRecordFlag;
import soja.sysmanager.WorkRecordManager;
import soja.sysmanager.util.AuthCheck;

public class LocalUserManagerProxy implements UserManager {
  
  private UserManager userManager = null;
  private Authorization authorization = null;
  /**
   * Recorder for the audit entries; it must be non-null for the methods that write a record.
   */
  private WorkRecordManager workRecordManager = null;

  public LocalUserManagerProxy(UserManager userManager, Authorization authorization,WorkRecordManager workRecordManager) {
    this.userManager = userManager;
    this.authorization = authorization;
    this.workRecordManager = workRecordManager;
  }

  public User createUser(String userId, String userName, String password, Office office)
      throws UserAlreadyExistsException, OfficeNotFoundException, UnauthorizedException {

   // Rights are checked against the target office before the delegate creates anything. The record
   // written afterwards names the caller as the actor and the new id/name as the subject.
   AuthCheck.checkOfficeSetting(authorization, office);
   

    User newUser = userManager.createUser(userId, userName, password, office);
    
    //记录WorkRecord
    workRecordManager.createWorkRecord
        (authorization.getSystemInfo(),authorization.getUser(), 
         WorkRecordFlag.SPECIAL, "建立用户 " + userId + "/" + userName);

    return newUser;
  }

  public User getUser(String userId) throws UserNotFoundException, UnauthorizedException {
    User user = userManager.getUser(userId);
    return new LocalUserProxy(user, authorization);
  }

  public User getPureUser(String userId) throws UserNotFoundException, UnauthorizedException {
    User user = userManager.getPureUser(userId);
    return new LocalUserProxy(user, authorization);
  }
    
  public void deleteUser(User user) throws UnauthorizedException {
    // Three gates run in order: AuthCheck's per-user setting check, then SYSTEM_RIGHTS, then the
    // self-delete guard. The delegate deletes only when all three pass.
    AuthCheck.checkUserSetting(authorization, user, AuthCheck.AUTH_SETRIGHT);
      
    
    //只有具有SYSTEM_RIGHTS权限的用户才能删除用户
    if (!authorization.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS))
      throw new UnauthorizedException("没有删除用户的权限!");

    // Even a holder of SYSTEM_RIGHTS cannot delete their own account.
    if (authorization.getUser().equals(user))
      throw new UnauthorizedException("不能删除自己!");

    // The record below reads the id and name from the passed User object after the deletion.
    userManager.deleteUser(user);
    
    //记录WorkRecord
     workRecordManager.createWorkRecord
         (authorization.getSystemInfo(),authorization.getUser(), 
          WorkRecordFlag.SPECIAL, "删除用户 " + user.getUserId() + "/" + user.getUserName());

  }
      
  public void updateUserName(User user, String userName) throws UnauthorizedException {
    // Users may rename themselves; renaming anyone else requires SYSTEM_RIGHTS.
    if ((!authorization.getUser().equals(user)) && (!authorization.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS)))
      throw new UnauthorizedException("无权限设置用户 "+user.getUserId()+" 的名称");

    userManager.updateUserName(user, userName);
    
      //记录WorkRecord
       workRecordManager.createWorkRecord
           (authorization.getSystemInfo(),authorization.getUser(), 
            WorkRecordFlag.SPECIAL, "重新设置用户 " + user.getUserId() + "/" + userName + " 的名称");
       
  }

  public void updateUserPassword(User user, String password) throws UnauthorizedException {
    AuthCheck.checkNotNull(authorization);
    if ((!authorization.getUser().equals(user)) && (!authorization.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS))) {
      throw new UnauthorizedException("无权限设置用户 "+user.getUserId()+" 的密码");
    }

    // The password is trimmed before the length test and stored trimmed. For example, "  abc12  "
    // becomes "abc12" (5 characters) and is rejected, while "abc123 " is stored as "abc123".
    password = StringUtils.trim(password);
    if (StringUtils.length(password) < 6) throw new UnauthorizedException("密码长度至少为6位");

    userManager.updateUserPassword(user, password);
    
    //记录WorkRecord
    workRecordManager.createWorkRecord
        (authorization.getSystemInfo(),authorization.getUser(), 
         WorkRecordFlag.SPECIAL, "重新设置用户 " + user.getUserId() + "/" + user.getUserName() + " 的密码");
    
  }

  public void updateUserPermission(User user, Permission permission) throws UnauthorizedException {
    AuthCheck.checkNotNull(authorization);
    // Only SYSTEM_RIGHTS may change a permission, even one's own. Unlike the other updates, no
    // work record is written.
    if (!authorization.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS))
      throw new UnauthorizedException("无权限设置用户 "+user.getUserId()+" 的权限");

    userManager.updateUserPermission(user, permission);
  }


  /**
   * 获取分配给某一用户的system的system_id
   * @param user 用户
   * @return List 返回结果依赖于传入的user对象
   */
  public List getUserSystemIds(User user) throws UnauthorizedException {
    // No rights check; the delegate's list is returned directly.
    return userManager.getUserSystemIds(user);
  }

  public User getUserOutside(String userId) throws UserNotFoundException, UnauthorizedException{
      User user = userManager.getUserOutside(userId);
      // Wrapped like getUser, so access to the outside user's fields is checked through
      // LocalUserProxy.
      return new LocalUserProxy(user, authorization);
  }
  
  public List getUsers() throws UnauthorizedException {
    return userManager.getUsers();
  }

  public List getUsers(Office office) throws UnauthorizedException {
    return userManager.getUsers(office);
  }

  public List getUsers(Role role) throws UnauthorizedException {
    return userManager.getUsers(role);
  }
  
  public List getUsersOutside() throws UnauthorizedException {
   return userManager.getUsersOutside();
  }
  
  public boolean assignSystem(User user, SystemInfo systemInfo) throws UnauthorizedException {
      // Assigning a system needs only the per-user setting check, not the SYSTEM_RIGHTS test that
      // deleteUser adds.
      AuthCheck.checkUserSetting(authorization, user, AuthCheck.AUTH_SETRIGHT);
      return userManager.assignSystem(user,systemInfo);
  }
  
  public boolean revokeSystem(User user, SystemInfo systemInfo) throws UnauthorizedException {
      AuthCheck.checkUserSetting(authorization, user, AuthCheck.AUTH_SETRIGHT);
      // Self-revocation is refused. Here the caller is taken from the passport's user rather than
      // from authorization.getUser().
      if (authorization.getPassport().getUser().equals(user))
          throw new UnauthorizedException("不允许操作自身用户!");
      return userManager.revokeSystem(user,systemInfo);
  }

  

}
