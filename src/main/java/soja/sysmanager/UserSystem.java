package soja.sysmanager;

import soja.base.UnauthorizedException;

/**
 * <p>Title: 用户访问多个系统接口</p>
 * <p>Description: 用户分配系统及取消系统分配</p>
 * 
 */

public interface UserSystem {
	/**
	 * <p>赋于用户访问某个系统的权限</p>
	 * <p>安全范围：public</p>
	 * @param user 用户对象
	 * @param systemInfo 赋于权限所对应的系统SystemInfo信息
	 * @return 成功返回true，失败返回false
	 * @throws UnauthorizedException 没有执行本操作的权限时抛出该异常
	 */
	boolean assignSystem(User user, SystemInfo systemInfo) throws UnauthorizedException;
	/**
	 * <p>取消用户访问某个系统的权限</p>
	 * <p>安全范围：public</p>
	 * @param user 用户对象
	 * @param systemInfo 赋于权限所对应的系统SystemInfo信息
	 * @return 成功返回true，失败返回false
	 * @throws UnauthorizedException 没有执行本操作的权限时抛出该异常
	 */
	boolean revokeSystem(User user, SystemInfo systemInfo) throws UnauthorizedException;
}
