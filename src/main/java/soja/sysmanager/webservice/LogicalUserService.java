/*
 * Declares the user-management operations a client calls over the network. Every operation takes
 * the caller's Authorization first. The Burlap servlet implementation turns that Authorization
 * into a SysManagerFactory and forwards the remaining arguments to the factory's user manager.
 * RemoteManager builds the client proxy from the remote.userUrl property and falls back to
 * remote.url when that property is unset. SysManagerLogicalService inherits this interface as
 * well. Lists are raw, so callers cast their elements.
 */
package soja.sysmanager.webservice;

import java.util.List;

import soja.base.Permission;
import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Office;
import soja.sysmanager.OfficeNotFoundException;
import soja.sysmanager.Role;
import soja.sysmanager.SystemInfo;
import soja.sysmanager.User;
import soja.sysmanager.UserAlreadyExistsException;
import soja.sysmanager.UserNotFoundException;

/**
 * <p>
 * Description:用户远程服务接口
 * </p>
 */
public interface LogicalUserService {

	public User getPureUser(Authorization certification, String userId)
			throws  UserNotFoundException, UnauthorizedException;
	
	public User getUser(Authorization certification, String userId)
			throws  UserNotFoundException, UnauthorizedException;

	public User createUser(Authorization certification, String userId,
			String userName, String password, Office office)
			throws UserAlreadyExistsException, UnauthorizedException,
			OfficeNotFoundException;

	/**
	 * The server implementation reloads the user by id before deleting, so only the id of the
	 * passed user matters. An unknown id comes back as UnauthorizedException, not
	 * UserNotFoundException.
	 */
	public void deleteUser(Authorization certification, User user)
			throws UnauthorizedException;

	public void updateUserName(Authorization certification, User user,
			String userName) throws UnauthorizedException;

	public void updateUserPassword(Authorization certification, User user,
			String password) throws UnauthorizedException;

	public void updateUserPermission(Authorization certification, User user,
			Permission permission) throws UnauthorizedException;

	public List getUserSystemIds(Authorization certification, User user)
			throws UnauthorizedException;

	public User getUserOutside(Authorization certification, String userId)
			throws UserNotFoundException, UnauthorizedException;

	public List getUsers(Authorization certification)
			throws UnauthorizedException;

	/**
	 * Served by the user manager's getUsers overload that takes an Office. getUsersByRole below
	 * uses the overload that takes a Role.
	 */
	public List getUsersByOffice(Authorization certification, Office office)
			throws UnauthorizedException;

	public List getUsersByRole(Authorization certification, Role role)
			throws UnauthorizedException;

	public List getUsersOutside(Authorization certification)
			throws UnauthorizedException;

	/**
	 * The boolean is whatever the user manager's assignSystem returns; revokeUserSystem passes on
	 * revokeSystem's result the same way.
	 */
	public boolean assignUserSystem(Authorization certification, User user,
			SystemInfo systemInfo) throws UnauthorizedException;

	public boolean revokeUserSystem(Authorization certification, User user,
			SystemInfo systemInfo) throws UnauthorizedException;

}
