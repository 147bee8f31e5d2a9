package soja.sysmanager;

import java.io.Serializable;
import java.util.List;
import java.util.Properties;

import soja.base.Permission;
import soja.base.UnauthorizedException;

/**
 * <p>
 * Title: 用户信息接口
 * </p>
 * <p>
 * Description: 本接口提供用户信息服务项，用户还可以直接改变其所在部门信息。
 * </p>
 * 
 */
public interface User extends Serializable {
	/**
	 * <p>
	 * 获得用户ID。
	 * </p>
	 * 
	 * @return 用户ID
	 */
	String getUserId();

	/**
	 * <p>
	 * 获得用户名称。
	 * </p>
	 * <p>
	 * 安全范围： public
	 * </p>
	 * 
	 * @return String 用户名称
	 */
	String getUserName();

	/**
	 * <p>
	 * 获得用户所在部门（机构）。
	 * </p>
	 * <p>
	 * 本方法执行不会产生异常
	 * </p>
	 * <p>
	 * 安全范围： public
	 * </p>
	 * 
	 * @return Office
	 * @throws UnauthorizedException
	 *             当系统无效时抛出该异常
	 */
	Office getOffice() throws UnauthorizedException;

	/**
	 * <p>
	 * 设置用户所在部门（机构）。
	 * </p>
	 * <p>
	 * 本方法执行不会产生异常
	 * </p>
	 * <p>
	 * 安全范围： public
	 * </p>
	 * 
	 * @param office
	 *            用户部门（机构）对象
	 * @throws UnauthorizedException
	 *             当系统无效或用户没有执行该操作的权限时抛出该异常
	 */
	void setOffice(Office office) throws UnauthorizedException;

	/**
	 * 读取用户属性值
	 * 
	 * @param key
	 *            属性名
	 * @return 属性值
	 * @throws UnauthorizedException
	 */
	public String getUserProperty(String key) throws UnauthorizedException;

	/**
	 * 设置用户属性值
	 * 
	 * @param key
	 *            属性名
	 * @param value
	 *            属性值
	 * @throws UnauthorizedException
	 */
	public void setUserProperty(String key, String value)
			throws UnauthorizedException;

	/**
	 * 返回属性对象
	 * 
	 * @return 用户属性
	 * @throws UnauthorizedException
	 */
	public Properties getUserProperties() throws UnauthorizedException;

	/**
	 * <p>
	 * 改变用户名。
	 * </p>
	 * <p>
	 * 安全范围： public
	 * </p>
	 * 
	 * @param userName
	 *            新用户名
	 * @throws UnauthorizedException
	 *             当系统无效或用户没有执行该操作权限时抛出该异常
	 */
	void setUserName(String userName) throws UnauthorizedException;

	/**
	 * <p>
	 * 修改用户密码。
	 * </p>
	 * <p>
	 * 安全范围： public
	 * </p>
	 * 
	 * @param newPass
	 *            新密码
	 * @throws UnauthorizedException
	 *             当系统无效或用户没有执行该操作的权限时抛出该异常
	 */
	void setPassword(String newPass) throws UnauthorizedException;

	/**
	 * <p>
	 * 返回用户所拥有的系统权限信息
	 * </p>
	 * <p>
	 * 安全范围： public
	 * </p>
	 * 
	 * @return Permission
	 * @throws UnauthorizedException
	 *             当系统无效或用户没有执行该操作的权限时抛出该异常
	 */
	Permission getPermission() throws UnauthorizedException;

	/**
	 * <p>
	 * 改变用户所拥有的系统权限信息
	 * </p>
	 * <p>
	 * 安全范围： public
	 * </p>
	 * 
	 * @param newPermission
	 *            新权限信息
	 * @throws UnauthorizedException
	 *             当系统无效或用户没有执行该操作的权限时抛出该异常
	 */
	void setPermission(Permission newPermission)
			throws UnauthorizedException;

	/**
	 * <p>
	 * 判断当前用户是否还能访问其他系统
	 * </p>
	 * <p>
	 * 安全范围： public
	 * </p>
	 * 
	 * @return 如果用户是分配了任何系统权限，则返回true，否则返回false
	 */
	boolean isSystemUser();

	/**
	 * <p>
	 * 获得用户所拥有的系统ID列表
	 * </p>
	 * <p>
	 * 安全范围： public
	 * </p>
	 * 
	 * @return 用户所拥有的系统ID列表，返回字符串的列表（List）集合
	 */
	List getSystemIds();

	/**
	 * <p>
	 * 判断用户是否为匿名用户。
	 * </p>
	 * <p>
	 * 安全范围： public
	 * </p>
	 * 
	 * @return 用户为匿名用户则返回true，否则返回false
	 */
	boolean isAnonymous();

	/**
	 * <p>
	 * 判断用户是否为Root用户。
	 * </p>
	 * <p>
	 * 安全范围： public
	 * </p>
	 * 
	 * @return 用户为Root用户则返回true，否则返回false
	 */
	boolean isRootUser();

	/**
	 * <p>
	 * 赋于用户访问某个系统的权限
	 * </p>
	 * <p>
	 * 安全范围：public
	 * </p>
	 * 
	 * @param systemInfo
	 *            赋于权限所对应的系统SystemInfo信息
	 * @return 成功返回true，失败返回false
	 * @throws UnauthorizedException
	 *             没有执行本操作的权限时抛出该异常
	 */
	boolean assignSystem(SystemInfo systemInfo) throws UnauthorizedException;

	/**
	 * <p>
	 * 取消用户访问某个系统的权限
	 * </p>
	 * <p>
	 * 安全范围：public
	 * </p>
	 * 
	 * @param systemInfo
	 *            赋于权限所对应的系统SystemInfo信息
	 * @return 成功返回true，失败返回false
	 * @throws UnauthorizedException
	 *             没有执行本操作的权限时抛出该异常
	 */
	boolean revokeSystem(SystemInfo systemInfo) throws UnauthorizedException;

	/**
	 * 
	 * 判断用户是否相同
	 * 
	 * @param user
	 *            要比较的用户对象
	 * @return 若当前用户与user相同，则返回true，否则返回false。
	 */
	boolean equals(User user);
}
