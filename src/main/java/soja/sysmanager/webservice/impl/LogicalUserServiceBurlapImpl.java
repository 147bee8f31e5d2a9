/*
 * Serves LogicalUserService over Burlap as a servlet. Each call passes the client's Authorization
 * to SysManagerFactory.getInstance, then forwards the remaining arguments to that factory's user
 * manager. The manager's result is returned unchanged. No state is kept between calls, so the
 * Authorization is resolved afresh on every request. Exceptions propagate to the Burlap caller.
 */
package soja.sysmanager.webservice.impl;

import com.caucho.burlap.server.BurlapServlet;

import java.util.List;

import soja.base.Permission;
import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Office;
import soja.sysmanager.OfficeNotFoundException;
import soja.sysmanager.Role;
import soja.sysmanager.SysManagerFactory;
import soja.sysmanager.SystemInfo;
import soja.sysmanager.User;
import soja.sysmanager.UserAlreadyExistsException;
import soja.sysmanager.UserNotFoundException;
import soja.sysmanager.webservice.LogicalUserService;

public class LogicalUserServiceBurlapImpl extends BurlapServlet implements LogicalUserService {

	public LogicalUserServiceBurlapImpl() {
		super();
	}

	public User getPureUser(Authorization certification, String userId) throws UserNotFoundException, UnauthorizedException {
		SysManagerFactory smf = SysManagerFactory.getInstance(certification);
		return smf.getUserManager().getPureUser(userId);
	}

	public User getUser(Authorization certification, String userId) throws UserNotFoundException, UnauthorizedException {
		SysManagerFactory smf = SysManagerFactory.getInstance(certification);
		return smf.getUserManager().getUser(userId);
	}

	public User createUser(Authorization certification, String userId, String userName, String password, Office office)
			throws UserAlreadyExistsException, UnauthorizedException, OfficeNotFoundException {
		SysManagerFactory smf = SysManagerFactory.getInstance(certification);
		return smf.getUserManager().createUser(userId, userName, password, office);
	}

	public void deleteUser(Authorization certification, User user) throws UnauthorizedException {
		SysManagerFactory smf = SysManagerFactory.getInstance(certification);
		// the user the client sent has lost its managers and its office's factory (transient): the server's own is deleted
		try {
			// The id lookup can throw UserNotFoundException, which this method's signature does
			// not declare. It is rethrown as UnauthorizedException with the same message.
			smf.getUserManager().deleteUser(smf.getUserManager().getUser(user.getUserId()));
		} catch (UserNotFoundException e) {
			throw new UnauthorizedException(e.getMessage());
		}
	}

	public void updateUserName(Authorization certification, User user, String userName) throws UnauthorizedException {
		SysManagerFactory smf = SysManagerFactory.getInstance(certification);
		// Unlike deleteUser, the User sent by the client is passed straight to the manager without
		// being reloaded by id.
		smf.getUserManager().updateUserName(user, userName);
	}

	public void updateUserPassword(Authorization certification, User user, String password) throws UnauthorizedException {
		SysManagerFactory smf = SysManagerFactory.getInstance(certification);
		smf.getUserManager().updateUserPassword(user, password);
	}

	public void updateUserPermission(Authorization certification, User user, Permission permission) throws UnauthorizedException {
		SysManagerFactory smf = SysManagerFactory.getInstance(certification);
		smf.getUserManager().updateUserPermission(user, permission);
	}

	public List getUserSystemIds(Authorization certification, User user) throws UnauthorizedException {
		SysManagerFactory smf = SysManagerFactory.getInstance(certification);
		return smf.getUserManager().getUserSystemIds(user);
	}

	public User getUserOutside(Authorization certification, String userId) throws UserNotFoundException, UnauthorizedException {
		SysManagerFactory smf = SysManagerFactory.getInstance(certification);
		return smf.getUserManager().getUserOutside(userId);
	}

	public List getUsers(Authorization certification) throws UnauthorizedException {
		SysManagerFactory smf = SysManagerFactory.getInstance(certification);
		return smf.getUserManager().getUsers();
	}

	public List getUsersByOffice(Authorization certification, Office office) throws UnauthorizedException {
		SysManagerFactory smf = SysManagerFactory.getInstance(certification);
		// getUsersByOffice and getUsersByRole map onto the manager's getUsers overloads for Office
		// and Role.
		return smf.getUserManager().getUsers(office);
	}

	public List getUsersByRole(Authorization certification, Role role) throws UnauthorizedException {
		SysManagerFactory smf = SysManagerFactory.getInstance(certification);
		return smf.getUserManager().getUsers(role);
	}

	public List getUsersOutside(Authorization certification) throws UnauthorizedException {
		SysManagerFactory smf = SysManagerFactory.getInstance(certification);
		return smf.getUserManager().getUsersOutside();
	}

	public boolean assignUserSystem(Authorization certification, User user, SystemInfo systemInfo) throws UnauthorizedException {
		SysManagerFactory smf = SysManagerFactory.getInstance(certification);
		// Calls the manager's assignSystem, which has a different name from this interface method.
		// revokeUserSystem likewise maps to revokeSystem.
		return smf.getUserManager().assignSystem(user, systemInfo);
	}

	public boolean revokeUserSystem(Authorization certification, User user, SystemInfo systemInfo) throws UnauthorizedException {
		SysManagerFactory smf = SysManagerFactory.getInstance(certification);
		return smf.getUserManager().revokeSystem(user, systemInfo);
	}

}
