package soja.sysmanager;

import java.util.List;

import soja.base.Permission;
import soja.base.UnauthorizedException;

/**
 * <p>
 * Title: 用户管理接口
 * </p>
 * <p>
 * Description: 本接口提供用户的增删改查等功能
 * </p>
 * 
 */
public interface UserManager {
	/**
	 * <p>
	 * 建立用户信息。
	 * </p>
	 * <p>
	 * 安全范围： public
	 * </p>
	 * 
	 * @param userId
	 *            用户ID
	 * @param password
	 *            用户密码
	 * @param userName
	 *            用户名称
	 * @param office
	 *            用户所在部门（机构）
	 * @return 用户对象
	 * @throws UserAlreadyExistsException
	 *             当用户已存在时抛出该异常
	 * @throws OfficeNotFoundException
	 *             部门（机构）不存在时抛出该异常
	 * @throws UnauthorizedException
	 *             当用户没有执行本操作的权限时抛出该异常
	 * @see soja.sysmanager.User
	 * @see soja.sysmanager.Office
	 * @see soja.sysmanager.UserAlreadyExistsException
	 */
	User createUser(String userId, String password, String userName,
			Office office) throws UserAlreadyExistsException,
			OfficeNotFoundException, UnauthorizedException;

	/**
	 * 
	 * 删除用户
	 * 
	 * @param user
	 *            用户对象
	 * @throws UnauthorizedException
	 *             当用户没有执行本操作的权限时抛出该异常 安全范围： public
	 */
	void deleteUser(User user) throws UnauthorizedException;

	/**
	 * 
	 * 
	 * 修改指定用户的名称
	 * 
	 * @param user
	 *            用户对象
	 * @param userName
	 *            用户名称
	 * @throws UnauthorizedException
	 *             当用户没有执行本操作的权限时抛出该异常 安全范围： public
	 */
	void updateUserName(User user, String userName)
			throws UnauthorizedException;

	/**
	 * 
	 * 修改指定用户的密码
	 * 
	 * @param user
	 *            用户对象
	 * @param password
	 *            用户密码
	 * @throws UnauthorizedException
	 *             当用户没有执行本操作的权限时抛出该异常 安全范围： public
	 */
	void updateUserPassword(User user, String password)
			throws UnauthorizedException;

	/**
	 * 
	 * 
	 * 修改指定用户的权限
	 * 
	 * @param user
	 *            用户对象
	 * @param permission
	 *            用户权限
	 * @throws UnauthorizedException
	 *             当用户没有执行本操作的权限时抛出该异常 安全范围： public
	 */
	void updateUserPermission(User user, Permission permission)
			throws UnauthorizedException;

	/*** ExtUser Add: ***/

	public User getUserOutside(String userId) throws UserNotFoundException,
			UnauthorizedException;

	/**
	 * Same signature and exceptions as UserExtractor.getPureUser.
	 */
	public User getPureUser(String userId) throws UserNotFoundException,
			UnauthorizedException;

	/**
	 * No system argument here, unlike UserExtractor.getUsersOutside, which takes a SystemInfo.
	 */
	public List getUsersOutside() throws UnauthorizedException;

	/*** ExtUser Add End. ***/

	/**
	 * <p>
	 * 根据用户唯一标识（用户ID）读取用户对象。
	 * </p>
	 * <p>
	 * 该方法在用户未找到是不会抛出异常，系统自动返回用户的匿名对象（User.Anonymous）。
	 * </p>
	 * <p>
	 * 安全范围： public
	 * </p>
	 * 
	 * @param userId
	 *            用户唯一标识
	 * @return 用户对象
	 * @throws UserNotFoundException
	 *             当用户未找出异常
	 * @throws UnauthorizedException
	 */
	User getUser(String userId) throws UserNotFoundException,
			UnauthorizedException;

	/**
	 * <p>
	 * 读取所有可访问某个系统用户列表。
	 * </p>
	 * 该系统用户为基于用户所分配的系统，如果用户没有被授权访问某个系统，在访问该系统的时，本方法将用户过滤掉。
	 * </p>
	 * <p>
	 * 安全范围： public
	 * </p>
	 * 
	 * @return 用户列表，用户列表由User对象构成的List集合返回
	 * @throws UnauthorizedException
	 *             系统无效或用户没有执行该操作的权限时抛出该异常
	 */
	List getUsers() throws UnauthorizedException;

	/**
	 * <p>
	 * 根据某个部门（机构）对象获取用户列表。
	 * </p>
	 * <p>
	 * 在一些应用中，可能需要获取某一部门的用户信息，例如当需要在LDAP服务器中匹较密码时就需要用到下面的方法；建议尽量不要使用该方法进行模糊查询，因为该方法可能造成执行速度缓慢<br>
	 * 注意：<br>
	 * 如果需要按Office（包含子部门）进行查询，尽量不要使用该方法，可以使用带关键字的查询方法直接构建查询脚本。
	 * </p>
	 * <p>
	 * 安全范围： public
	 * </p>
	 * 
	 * @param office
	 *            用户部门（机构）对象
	 * @return 用户列表，用户列表由User对象构成的List集合返回
	 * @throws UnauthorizedException
	 *             系统无效或用户没有执行该操作的权限时抛出该异常
	 */
	List getUsers(Office office) throws UnauthorizedException;

	/**
	 * * <p>根据某个角色对象获取用户列表。</p>
	 * <p>在一些应用中，可能需要获取某一用户角色信息，例如当需要在LDAP服务器中匹较密码时就需要用到下面的方法；建议尽量不要使用该方法进行模糊查询，因为该方法可能造成执行速度缓慢</p>
	 * <p>安全范围： public</p>
	 * @param role 用户角色信息
	 * @return 用户列表，用户列表由User对象构成的List集合返回
	 * @throws UnauthorizedException 系统无效或用户没有执行该操作的权限时抛出该异常
	 * @see soja.sysmanager.Role
	 */
	List getUsers(Role role) throws UnauthorizedException;

	/**
	 * 读取用户所拥有的系统列表
	 * 
	 * @param user
	 *            用户对象
	 * @return 系统列表
	 * @throws UnauthorizedException
	 *             当没有权限执行本操作时抛一异常
	 */
	List getUserSystemIds(User user) throws UnauthorizedException;

	/**
	 * <p>
	 * 赋于用户访问某个系统的权限
	 * </p>
	 * <p>
	 * 安全范围：public
	 * </p>
	 * 
	 * @param user
	 *            用户对象
	 * @param systemInfo
	 *            赋于权限所对应的系统SystemInfo信息
	 * @return 成功返回true，失败返回false
	 * @throws UnauthorizedException
	 *             没有执行本操作的权限时抛出该异常
	 */
	boolean assignSystem(User user, SystemInfo systemInfo)
			throws UnauthorizedException;

	/**
	 * <p>
	 * 取消用户访问某个系统的权限
	 * </p>
	 * <p>
	 * 安全范围：public
	 * </p>
	 * 
	 * @param user
	 *            用户对象
	 * @param systemInfo
	 *            赋于权限所对应的系统SystemInfo信息
	 * @return 成功返回true，失败返回false
	 * @throws UnauthorizedException
	 *             没有执行本操作的权限时抛出该异常
	 */
	boolean revokeSystem(User user, SystemInfo systemInfo)
			throws UnauthorizedException;

}
