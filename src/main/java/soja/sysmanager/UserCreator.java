package soja.sysmanager;

import soja.base.Permission;
import soja.base.UnauthorizedException;

/**
 * <p Title: 用户更改程序接口</p>
 * <p Description: 本接口提供对用户进行增删改等操作</p>
 *  
 */

public interface UserCreator{
  /**
   * <p>建立用户信息。</p>
   * <p>安全范围： public</p>
   * @param userId 用户ID
   * @param password 用户密码
   * @param userName 用户名称
   * @param office 用户所在部门（机构）对象
   * @return 用户对象
   * @throws UserAlreadyExistsException 当用户已存在时抛出该异常
   * @throws UnauthorizedException 当用户没有执行本操作的权限时抛出该异常
   * @see soja.sysmanager.User
   * @see soja.sysmanager.Office
   * @see soja.sysmanager.UserAlreadyExistsException
   */
  User createUser(String userId, String password, String userName, Office office)
      throws UserAlreadyExistsException, UnauthorizedException;

  /**
   * 
   * 删除用户
   * @param user 用户对象
   * @throws UnauthorizedException 当用户没有执行本操作的权限时抛出该异常
   * 安全范围： public
   */
  void deleteUser(User user) throws UnauthorizedException;
  /**
   * 
   * 
   * 修改指定用户的名称
   * @param user 用户对象
   * @param userName 用户名称
   * @throws UnauthorizedException 当用户没有执行本操作的权限时抛出该异常
   * 安全范围： public
   */
  void updateUserName(User user, String userName)
      throws UnauthorizedException;
  /**
   * 
   * 修改指定用户的密码
   * @param user 用户对象
   * @param password 用户密码
   * @throws UnauthorizedException 当用户没有执行本操作的权限时抛出该异常
   * 安全范围： public
   */
  void updateUserPassword(User user, String password)
      throws UnauthorizedException;

  /**
   * 
   * 
   * 修改指定用户的权限
   * @param user 用户对象
   * @param permission 用户权限
   * @throws UnauthorizedException 当用户没有执行本操作的权限时抛出该异常
   * 安全范围： public
   */
  void updateUserPermission(User user, Permission permission)
      throws UnauthorizedException;

  /**
   * SysManagerFactory calls these three setters once, when the shared factory is first built and
   * before it hands out any proxy.
   */
  void setUserManager(UserManager userManager);

  /**
   * Receives the office manager of that same shared factory.
   */
  void setOfficeManager(OfficeManager officeManager);

  /**
   * Receives the properties manager of that same shared factory.
   */
  void setPropertiesManager(PropertiesManager propertiesManager);

}
