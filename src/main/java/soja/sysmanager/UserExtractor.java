package soja.sysmanager;

import java.util.List;

import soja.base.UnauthorizedException;

/**
 * <p>
 * Title: 用户读取接口
 * </p>
 * <p>
 * Description: 本接口提供对用户信息的读取相关服务项，本接口不同于UserManager接口的地方就是它不会激活用户的操作签名，因此在设计用户权限时可以使用该接口的方法。
 * </p>
 * 
 */
public interface UserExtractor {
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

	/*** ExtUser Add: ***/

	public User getUserOutside(SystemInfo systemInfo, String userId)
			throws UserNotFoundException, UnauthorizedException;

	/**
	 * Same signature and exceptions as UserManager.getPureUser.
	 */
	public User getPureUser(String userId) throws UserNotFoundException,
			UnauthorizedException;

	/**
	 * Takes the system explicitly, whereas UserManager.getUsersOutside has no system parameter.
	 */
	public List getUsersOutside(SystemInfo systemInfo)
			throws UnauthorizedException;

	/*** ExtUser Add End. ***/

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
	 * @param systemInfo
	 *            系统标识信息
	 * @return 用户列表，用户列表由User对象构成的List集合返回
	 * @throws UnauthorizedException
	 *             系统无效或用户没有执行该操作的权限时抛出该异常
	 */
	List getUsers(SystemInfo systemInfo) throws UnauthorizedException;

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
	 * @param systemInfo
	 *            系统标识信息
	 * @param office
	 *            用户部门（机构）对象
	 * @return 用户列表，用户列表由User对象构成的List集合返回
	 * @throws UnauthorizedException
	 *             系统无效或用户没有执行该操作的权限时抛出该异常
	 */
	List getUsers(SystemInfo systemInfo, Office office)
			throws UnauthorizedException;

	/**
	 * * <p>根据某个角色对象获取用户列表。</p>
	 * <p>在一些应用中，可能需要获取某一用户角色信息，例如当需要在LDAP服务器中匹较密码时就需要用到下面的方法；建议尽量不要使用该方法进行模糊查询，因为该方法可能造成执行速度缓慢</p>
	 * <p>安全范围： public</p>
	 * @param systemInfo 系统标识信息
	 * @param role 用户角色信息 
	 * @return 用户列表，用户列表由User对象构成的List集合返回
	 * @throws UnauthorizedException 系统无效或用户没有执行该操作的权限时抛出该异常
	 * @see soja.sysmanager.Role
	 */
	List getUsers(SystemInfo systemInfo, Role role)
			throws UnauthorizedException;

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
	 * 校验用户密码
	 * 
	 * @param user
	 *            用户对象
	 * @param password
	 *            待校验的密码
	 * @return 密码正确返回true，否则返回false
	 */
	public boolean checkPassword(User user, String password);

	/**
	 * 设置读取用户时使用的用户管理器
	 * 
	 * @param u
	 *            用户管理器
	 */
	void setUserManager(UserManager u);

	/**
	 * Set by SysManagerFactory once, from the shared factory, together with the user and office
	 * managers.
	 */
	void setPropertiesManager(PropertiesManager p);

	/**
	 * Set in the same one-time wiring step as the other two managers.
	 */
	void setOfficeManager(OfficeManager officeManager);
}
