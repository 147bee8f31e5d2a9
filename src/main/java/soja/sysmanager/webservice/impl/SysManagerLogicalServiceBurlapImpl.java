/*
 * Exposes the system manager as a remote service: as a BurlapServlet that implements
 * SysManagerLogicalService, its public methods are the calls that Burlap clients make. A client
 * first calls getPassport with its credentials, then getAuthorization with the Passport it got
 * back, and then passes that Authorization into every other call. Almost every method resolves a
 * SysManagerFactory for that Authorization, picks the matching manager (users, offices, roles,
 * menus, permissions, properties, alerts, broadcasts, layouts, messages), forwards its arguments
 * unchanged and returns the manager's result. The servlet has no fields, so calls share no state
 * through this object: everything lives behind the factory or in the objects that are passed in.
 */
package soja.sysmanager.webservice.impl;

import com.caucho.burlap.server.BurlapServlet;

import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

import soja.base.Permission;
import soja.base.Permissions;
import soja.base.UnauthorizedException;
import soja.database.DbResultSet;
import soja.sysmanager.Authorization;
import soja.sysmanager.AuthorizationFactory;
import soja.sysmanager.Broadcast;
import soja.sysmanager.Layout;
import soja.sysmanager.Menu;
import soja.sysmanager.MenuNotFoundException;
import soja.sysmanager.Message;
import soja.sysmanager.MessageBox;
import soja.sysmanager.MessageModual;
import soja.sysmanager.MessageNotFoundException;
import soja.sysmanager.MessageRead;
import soja.sysmanager.Office;
import soja.sysmanager.OfficeAlreadyExistsException;
import soja.sysmanager.OfficeNotFoundException;
import soja.sysmanager.Passport;
import soja.sysmanager.PassportFactory;
import soja.sysmanager.Role;
import soja.sysmanager.RoleAlreadyExistsException;
import soja.sysmanager.RoleNotFoundException;
import soja.sysmanager.SysManagerFactory;
import soja.sysmanager.SystemInfo;
import soja.sysmanager.User;
import soja.sysmanager.UserAlreadyExistsException;
import soja.sysmanager.UserNotFoundException;
import soja.sysmanager.WorkRecordFlag;
import soja.sysmanager.webservice.SysManagerLogicalService;

/**
 * Declares no instance fields, so nothing is carried from one request to the next inside the
 * servlet. Each method rebuilds what it needs from its arguments and from SysManagerFactory.
 */
public class SysManagerLogicalServiceBurlapImpl extends BurlapServlet
		implements SysManagerLogicalService
{
	/**
	 * This is the first step of the call sequence and the only entry besides getAuthorization that
	 * takes no Authorization, since none exists yet. The user id, password, process id and session
	 * id go straight to PassportFactory, and a refusal reaches the client as
	 * UnauthorizedException.
	 */
	public Passport getPassport(SystemInfo systemInfo,
			String userId, String password, String processId, String sessionId)
		throws UnauthorizedException
	{
		return PassportFactory.getPassport(systemInfo, userId, password,
				processId, sessionId);
	}

	/**
	 * This is the second step: it turns a Passport from getPassport into the Authorization that
	 * every later method takes as its first argument. A rejected passport surfaces as
	 * UnauthorizedException.
	 */
	public Authorization getAuthorization(SystemInfo systemInfo,
			Passport passport) throws UnauthorizedException
	{
		return AuthorizationFactory.getAuthorization(systemInfo, passport);
	}

	/**
	 * getPureUser and getUser differ only in which user-manager method they reach. An unknown id
	 * comes back to the client as UserNotFoundException, unchanged.
	 */
	public User getPureUser(Authorization authorization, String userId)
		throws UserNotFoundException ,UnauthorizedException
	{
		// SysManagerFactory.getInstance throws no checked exception, because getUserRolePermission
		// calls it while declaring none. So the UnauthorizedException that these methods declare
		// can only come from the manager calls that follow.
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getUserManager().getPureUser(userId);
	}

	public User getUser(Authorization authorization, String userId)
		throws UserNotFoundException ,UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getUserManager().getUser(userId);
	}

	/**
	 * The new user is created inside the given office. A clashing id gives
	 * UserAlreadyExistsException, and an office the manager cannot resolve gives
	 * OfficeNotFoundException; both pass to the client unchanged.
	 */
	public User createUser(Authorization authorization, String userId,
			String userName, String password, Office office) 
		throws UserAlreadyExistsException, UnauthorizedException,
		   	   OfficeNotFoundException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getUserManager().createUser(userId, userName,
				password, office);
	}

	/**
	 * Only user.getUserId() is read from the argument. The server looks the user up again and
	 * deletes the object it finds, so a client needs nothing more than a User that carries the
	 * right id.
	 */
	public void deleteUser(Authorization authorization, User user)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		// the user the client sent has lost its managers and its office's factory (transient): the server's own is deleted
		try {
			// The lookup by id must run before deleteUser so that the manager receives a
			// server-side object. getUserManager is called twice, once for each step.
			smf.getUserManager().deleteUser(smf.getUserManager().getUser(user.getUserId()));
		} catch (UserNotFoundException e) {
			// The remote method declares no UserNotFoundException, so a missing id is rethrown as
			// UnauthorizedException with the lookup's message. Deleting a user that is already
			// gone therefore fails instead of passing silently.
			throw new UnauthorizedException(e.getMessage());
		}
	}

	/**
	 * Unlike deleteUser, this method hands the User received from the client to the manager as it
	 * is, with no lookup by id. The same holds for the password and permission updates below.
	 */
	public void updateUserName(Authorization authorization,
			User user, String userName) throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		smf.getUserManager().updateUserName(user, userName);
	}

	public void updateUserPassword(Authorization authorization,
			User user, String password) throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		smf.getUserManager().updateUserPassword(user, password);
	}
	
	public void updateUserPermission(
			Authorization authorization, User user, Permission permission)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		smf.getUserManager().updateUserPermission(user, permission);
	}

	/**
	 * The raw List from the manager is returned untouched, and this layer fixes no element type.
	 */
	public List getUserSystemIds(Authorization authorization, User user)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getUserManager().getUserSystemIds(user);
	}

	public User getUserOutside(Authorization authorization, String userId)
		throws UserNotFoundException ,UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getUserManager().getUserOutside(userId);
	}

	public List getUsers(Authorization authorization)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getUserManager().getUsers();
	}

	/**
	 * getUsersByOffice and getUsersByRole give separate remote names to the overloaded
	 * getUsers(Office) and getUsers(Role). The client never has to choose an overload by argument
	 * type.
	 */
	public List getUsersByOffice(Authorization authorization, Office office)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getUserManager().getUsers(office);
	}

	public List getUsersByRole(Authorization authorization, Role role)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getUserManager().getUsers(role);
	}

	public List getUsersOutside(Authorization authorization)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getUserManager().getUsersOutside();
	}

	/**
	 * assignUserSystem and revokeUserSystem take a full SystemInfo, while the office versions
	 * below take a plain system id String. The manager's boolean is returned as it is.
	 */
	public boolean assignUserSystem(Authorization authorization,
			User user, SystemInfo systemInfo)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getUserManager().assignSystem(user, systemInfo);
	}

	public boolean revokeUserSystem(Authorization authorization,
			User user, SystemInfo systemInfo)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getUserManager().revokeSystem(user, systemInfo);
	}

	/**
	 * Both OfficeAlreadyExistsException and OfficeNotFoundException can come up from the office
	 * manager, and they reach the client unchanged.
	 */
	public Office createOffice(Authorization authorization,
		String officeId, String officeCode, String officeName)
		throws OfficeAlreadyExistsException ,OfficeNotFoundException ,
		UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getOfficeManager().createOffice(
				officeId, officeCode, officeName);
	}

	/**
	 * getOfficeByUser and getOffice wrap the overloaded getOffice(User) and getOffice(String) of
	 * the office manager under separate remote names. getOfficeByCode resolves through a third
	 * lookup, by code.
	 */
	public Office getOfficeByUser(Authorization authorization, User user)
		throws OfficeNotFoundException ,UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getOfficeManager().getOffice(user);
	}

	public Office getOffice(Authorization authorization, String officeId)
		throws OfficeNotFoundException ,UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getOfficeManager().getOffice(officeId);
	}

	public Office getOfficeByCode(Authorization authorization, String officeCode)
		throws OfficeNotFoundException ,UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getOfficeManager().getOfficeByCode(officeCode);
	}

	/**
	 * The client's Office goes to the manager directly; unlike deleteUser, nothing is looked up
	 * again by id first.
	 */
	public void deleteOffice(Authorization authorization,
			Office office)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		smf.getOfficeManager().deleteOffice(office);
	}

	/**
	 * No factory is looked up here. The change runs through assignUser on the Office object
	 * received from the client, and its boolean is the result. revokeOfficeUser, updateOfficeCode
	 * and updateOfficeName below work the same way on the Office itself.
	 */
	public boolean assignOfficeUser(Authorization authorization,
			Office office, User user) throws UnauthorizedException
	{
		return office.assignUser(user);
	}

	public boolean revokeOfficeUser(Authorization authorization,
			Office office, User user) throws UnauthorizedException
	{
		return office.revokeUser(user);
	}

	public boolean updateOfficeCode(Authorization authorization, 
		Office office, String officeCode)
		throws UnauthorizedException
	{
		return office.setOfficeCode(officeCode);
	}

	public boolean updateOfficeName(Authorization authorization,
			Office office, String officename) throws UnauthorizedException
	{
		return office.setOfficeName(officename);
	}

	/**
	 * The new parent and the int orderId go to the office manager in one call. This differs from
	 * the code and name updates above, which go through the Office object.
	 */
	public boolean updateOfficeParent(Authorization authorization,
			Office office, Office parentOffice, int orderId)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getOfficeManager().setOfficeParent(
				office, parentOffice, orderId);
	}

	/**
	 * The system is named here by its id String, not by a SystemInfo. The boolean from the office
	 * manager is returned unchanged.
	 */
	public boolean assignOfficeSystem(Authorization authorization,
			Office office, String systemId)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getOfficeManager().assignSystem(office, systemId);
	}

	public boolean revokeOfficeSystem(Authorization authorization,
			Office office, String systemId)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getOfficeManager().revokeSystem(office, systemId);
	}

	public List getOffices(Authorization authorization)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getOfficeManager().getOffices();
	}

	/**
	 * getSubOffices and getDirectSubOffices take the same Office and differ only in which
	 * office-manager method builds the list.
	 */
	public List getSubOffices(Authorization authorization, Office office)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getOfficeManager().getSubOffices(office);
	}
	
	public List getDirectSubOffices(Authorization authorization, Office office)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getOfficeManager().getDirectSubOffices(office);
	}

	public Office getOfficeOutside(Authorization authorization, String officeId)
		throws OfficeNotFoundException ,UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getOfficeManager().getOfficeOutside(officeId);
	}

	public List getOfficesOutside(Authorization authorization)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getOfficeManager().getOfficesOutside();
	}
	
	/**
	 * An unknown id comes back as RoleNotFoundException from the role manager.
	 */
	public Role getRole(Authorization authorization, String roleId)
		throws RoleNotFoundException, UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getRoleManager().getRole(roleId);
	}

	/**
	 * orderId is a String here, while updateOfficeParent takes an int. The value is passed on
	 * without conversion, along with the id, name and note.
	 */
	public Role createRole(Authorization authorization,
		String roleId, String roleName, String roleNote, String orderId)
		throws RoleAlreadyExistsException, UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getRoleManager().createRole(
				roleId, roleName, roleNote, orderId);
	}

	/**
	 * Roles are deleted by id rather than by Role object. So RoleNotFoundException can reach the
	 * client, and the manager's boolean is returned.
	 */
	public boolean deleteRole(Authorization authorization, String roleId)
		throws RoleNotFoundException, UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getRoleManager().deleteRole(roleId);
	}
	
	/**
	 * The roles are listed for the given User through the role manager's getRoles overload.
	 */
	public List getRolesByUser(Authorization authorization, User user)
    	throws UnauthorizedException
    {
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getRoleManager().getRoles(user);
    }
	
	/**
	 * Name, note and order are updated in one call on the received Role itself. No factory is
	 * looked up and nothing is returned.
	 */
	public void setRole(Authorization authorization,
			Role role, String roleName, String roleNote, String orderId)
    	throws UnauthorizedException
    {
		role.set(roleName, roleNote, orderId);
    }

	/**
	 * The like string is passed unchanged to the work-record manager, and the DbResultSet it
	 * returns is sent to the client as is.
	 */
	public DbResultSet getWorkRecords(
			Authorization authorization, User user, String like)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getWorkRecordManager().getWorkRecords(user, like);
	}

	/**
	 * The record ties together the system, the user, a WorkRecordFlag and free text. The manager's
	 * boolean is the result.
	 */
	public boolean createWorkRecord(Authorization authorization,
		SystemInfo systemInfo, User user, WorkRecordFlag flag, String info)
	throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getWorkRecordManager().createWorkRecord(
			systemInfo, user, flag, info);
	}
	
	/**
	 * Menus are listed for one Role, and the list comes from the menu manager.
	 */
	public List getMenus(Authorization authorization, Role role)
    	throws UnauthorizedException
    {
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getMenuManager().getMenus(role);
    }

	/**
	 * getMenu by id and getMainMenu both declare MenuNotFoundException for when the menu manager
	 * cannot resolve a menu.
	 */
	public Menu getMenu(Authorization authorization, String menuId)
    	throws UnauthorizedException, MenuNotFoundException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getMenuManager().getMenu(menuId);
	}

	public Menu getMainMenu(Authorization authorization)
    	throws UnauthorizedException, MenuNotFoundException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getMenuManager().getMainMenu();
	}

	/**
	 * The parent is given as a parentMenuId string, not as a Menu, and state is a Permission. All
	 * eight values reach createMenu in the order they arrive.
	 */
	public Menu createMenu(Authorization authorization, String menuId,
    		String parentMenuId, String menuName, String menuNum,
    		String operatorType, String operatorLink,
    		String otherProp, Permission state)
    	throws UnauthorizedException
    {
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getMenuManager().createMenu(menuId, parentMenuId, menuName,
			   menuNum, operatorType, operatorLink, otherProp, state);
    }

	public boolean deleteMenu(Authorization authorization, Menu menu)
    	throws UnauthorizedException
    {
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getMenuManager().deleteMenu(menu);
    }
	
	/**
	 * Only menu.getMenuId() is read from the argument. A null menu fails with NullPointerException
	 * after getMenuManager runs but before the manager's getRoles does.
	 */
	public List getMenuRoles(Authorization authorization, Menu menu)
    	throws UnauthorizedException
    {
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getMenuManager().getRoles(menu.getMenuId());
    }
	
	/**
	 * The roleIds array goes to the manager as given. This layer makes no check for an empty array
	 * or duplicate ids.
	 */
	public boolean setRoles(Authorization authorization, Menu menu,
    		String[] roleIds) throws UnauthorizedException
    {
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getMenuManager().setRoles(menu, roleIds);
    }

	/**
	 * The received Menu answers this itself through getParentMenu, with no factory lookup.
	 */
	public Menu getParentMenu(Authorization authorization, Menu menu)
    	throws UnauthorizedException
    {
		return menu.getParentMenu();
    }

	/**
	 * All the new values, including parentMenuId, go to menu.set on the received object in one
	 * call. The menu manager is not involved.
	 */
	public void setMenu(Authorization authorization,
			Menu menu, String parentMenuId, String menuName, String menuNum,
			String operatorType, String operatorLink,
			String otherProp, Permission state)
    	throws UnauthorizedException
   	{
		menu.set(parentMenuId, menuName, menuNum, operatorType,
				operatorLink, otherProp, state);
   	}
	
	/**
	 * Submenus are resolved for the given Menu by the menu manager.
	 */
	public List getSubMenus(Authorization authorization, Menu menu)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getMenuManager().getSubMenus(menu);
	}

	/**
	 * This method and the other permission getters declare no checked exceptions. Neither
	 * getInstance nor these PermissionsManager reads can throw a checked one, so a failure here
	 * can only be unchecked.
	 */
	public Permission getUserRolePermission(
			Authorization authorization, User user, Role role)
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getPermissionsManager().getUserRole(user, role);
	}

	public Permissions getUserRolePermissions(
			Authorization authorization, User user)
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getPermissionsManager().getUserRoles(user);
	}

	/**
	 * The single-pair setter and the Permissions setter below both return the permissions
	 * manager's boolean unchanged.
	 */
	public boolean setUserRolePermission(Authorization authorization,
			User user, Role role, Permission permission)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getPermissionsManager().setUserRole(user, role, permission);
	}

	public boolean setUserRolePermissions(Authorization authorization,
			User user, Permissions permissions)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getPermissionsManager().setUserRoles(user ,permissions);
	}

	/**
	 * The ByUser variant uses deleteUserRole(user, role) for one pairing. The ByRole variant below
	 * uses the one-argument deleteUserRole(role) overload.
	 */
	public boolean deleteUserRolePermissionByUser(
			Authorization authorization, User user, Role role)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getPermissionsManager().deleteUserRole(user, role);
	}

	public boolean deleteUserRolePermissionByRole(
			Authorization authorization, Role role)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getPermissionsManager().deleteUserRole(role);
	}

	/**
	 * Menu-role reads resolve one pair or a whole Permissions set, keyed by menu or by role
	 * through the overloaded getMenuRoles.
	 */
	public Permission getMenuRolePermission(
			Authorization authorization, Menu menu, Role role)
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getPermissionsManager().getMenuRole(menu, role);
	}

	public Permissions getMenuRolePermissionsByMenu(
			Authorization authorization, Menu menu)
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getPermissionsManager().getMenuRoles(menu);
	}

	public Permissions getMenuRolePermissionsByRole(
			Authorization authorization, Role role)
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getPermissionsManager().getMenuRoles(role);
	}

	public boolean setMenuRolePermission(Authorization authorization,
			Menu menu, Role role, Permission permission)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getPermissionsManager().setMenuRole(menu, role, permission);
	}

	public boolean setMenuRolePermissions(Authorization authorization,
			Menu menu, Permissions permissions)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getPermissionsManager().setMenuRoles(menu ,permissions);
	}

	/**
	 * The two deletes map separate remote names onto the overloaded deleteMenuRoles(Menu) and
	 * deleteMenuRoles(Role).
	 */
	public boolean deleteMenuRolePermissionsByMenu(
			Authorization authorization, Menu menu)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getPermissionsManager().deleteMenuRoles(menu);
	}

	public boolean deleteMenuRolePermissionsByRole(
			Authorization authorization, Role role)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getPermissionsManager().deleteMenuRoles(role);
	}
	
	/**
	 * The permission of a user on a menu, or the full Permissions of a user across menus, comes
	 * straight from the permissions manager.
	 */
	public Permission getUserMenuPermission(
			Authorization authorization, User user, Menu menu)
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getPermissionsManager().getUserMenu(user, menu);
	}

	public Permissions getUserMenuPermissions(
			Authorization authorization, User user)
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getPermissionsManager().getUserMenus(user);
	}
	
	/**
	 * A single property is read by name, and the whole set comes back as java.util.Properties from
	 * getOfficeProperties.
	 */
	public String getOfficeProperty(
			Authorization authorization, Office office, String name)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getPropertiesManager().getOfficeProperty(office, name);
	}
	public Properties getOfficeProperties(
			Authorization authorization, Office office)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getPropertiesManager().getOfficeProperties(office);
	}
	public void setOfficeProperty(Authorization authorization, 
			Office office, String name, String value)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		smf.getPropertiesManager().setOfficeProperty(office, name, value);
	}
	/**
	 * nameLike is handed to setOfficeProperties unchanged together with one value. How it selects
	 * property names is left to the properties manager.
	 */
	public void setOfficeProperties(Authorization authorization,
			Office office, String nameLike, String value)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		smf.getPropertiesManager().setOfficeProperties(office, nameLike, value);
	}
	public void deleteOfficeProperties(
			Authorization authorization, Office office)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		smf.getPropertiesManager().deleteOfficeProperties(office);
	}
	/**
	 * The user property calls mirror the office ones above, keyed by User instead of Office.
	 */
	public String getUserProperty(
			Authorization authorization, User user, String name)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getPropertiesManager().getUserProperty(user, name);
	}
	public Properties getUserProperties(
			Authorization authorization, User user)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getPropertiesManager().getUserProperties(user);
	}
	public void setUserProperty(Authorization authorization, 
			User user, String name, String value)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		smf.getPropertiesManager().setUserProperty(user, name, value);
	}
	/**
	 * nameLike and value go to setUserProperties unchanged, just as in setOfficeProperties.
	 */
	public void setUserProperties(Authorization authorization,
			User user, String nameLike, String value)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		smf.getPropertiesManager().setUserProperties(user, nameLike, value);
	}
	public void deleteUserProperties(
			Authorization authorization, User user)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		smf.getPropertiesManager().deleteUserProperties(user);
	}

	/**
	 * The alert methods also declare SQLException, so database failures in the alert manager reach
	 * the caller unchanged. No other manager used here declares it.
	 */
	public List getAlerts(
			Authorization authorization, User user)
		throws UnauthorizedException, SQLException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getAlertManager().getAlerts(user);
	}

	/**
	 * values is an int passed with the alert name for this user. This method returns nothing.
	 */
	public void setAlert(
			Authorization authorization, User user, String alertName, int values)
		throws UnauthorizedException, SQLException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		smf.getAlertManager().setAlert(user, alertName, values);
	}
	
	public DbResultSet getDbAlerts(
			Authorization authorization)
		throws UnauthorizedException, SQLException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getAlertManager().getDbAlerts();
	}
	
	/**
	 * getDbAlerts and getDbAlertsByName wrap the zero-argument and the name-taking getDbAlerts
	 * overloads, and both return a DbResultSet.
	 */
	public DbResultSet getDbAlertsByName(
			Authorization authorization, String alertName)
		throws UnauthorizedException, SQLException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getAlertManager().getDbAlerts(alertName);
	}
	
	/**
	 * orders is an int, and the texts, check expression, url and target are strings. All of them
	 * go to insertAlert in the same order. updateAlert below takes the same list, keyed by
	 * alertName.
	 */
	public void insertAlert(
			Authorization authorization, String alertName, int orders,
			String existsText, String zeroText, String checkExp, 
			String url, String target)
		throws UnauthorizedException, SQLException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		smf.getAlertManager()
			.insertAlert(alertName, orders, existsText, zeroText, 
					checkExp, url, target);
	}
	
	public void updateAlert(
			Authorization authorization, String alertName, int orders, 
			String existsText, String zeroText, String checkExp, 
			String url, String target)
		throws UnauthorizedException, SQLException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		smf.getAlertManager()
			.updateAlert(alertName, orders, existsText, zeroText, 
					checkExp, url, target);
	}
	
	/**
	 * The alert is deleted by name, and SQLException propagates as declared.
	 */
	public void deleteAlert(
			Authorization authorization, String alertName)
		throws UnauthorizedException, SQLException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		smf.getAlertManager().deleteAlert(alertName);
	}
	
	public List getBroadcasts(Authorization authorization)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getBroadcastManager().getBroadcasts();
	}
	
	/**
	 * A broadcast is fetched by its String id through the broadcast manager.
	 */
	public Broadcast getBroadcast(
			Authorization authorization, String id)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getBroadcastManager().getBroadcast(id);
	}

	/**
	 * The poster User, then the type, title, text, url and target, then the isTop and isUsed flags
	 * go to insertBroadcast in this order. Nothing is returned.
	 */
	public void insertBroadcast(
			Authorization authorization, User poster, String broadcaseType, 
			String broadcaseTitle, String broadcaseText, String url, 
			String target, boolean isTop, boolean isUsed)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		smf.getBroadcastManager().insertBroadcast(poster, broadcaseType, 
				broadcaseTitle, broadcaseText, url, target, isTop, isUsed);
	}

	/**
	 * The update takes the existing Broadcast object from the client followed by the same values
	 * as the insert.
	 */
	public void updateBroadcast(
			Authorization authorization, Broadcast broadcast,
			String broadcaseType, String broadcaseTitle, String broadcaseText, 
			String url, String target, boolean isTop, boolean isUsed)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		smf.getBroadcastManager().updateBroadcast(broadcast, broadcaseType, 
		broadcaseTitle, broadcaseText, url, target, isTop, isUsed);
	}

	public void deleteBroadcast(
			Authorization authorization, Broadcast broadcast)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		smf.getBroadcastManager().deleteBroadcast(broadcast);
	}

	public List getLayouts(Authorization authorization)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getLayoutManager().getLayouts();
	}
	
	/**
	 * A layout is fetched by its String id through the layout manager.
	 */
	public Layout getLayout(
			Authorization authorization, String id)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getLayoutManager().getLayout(id);
	}

	/**
	 * Placement is given by startRow, startCol, rowSpan and colSpan as ints, while width and
	 * height are strings. All eleven values reach insertLayout in the order they arrive.
	 */
	public void insertLayout(
			Authorization authorization, String titleName, 
			int startRow, int startCol, int rowSpan, int colSpan,
			String width, String height, String borderType, String className,
			boolean isUsed, String setUrl)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		smf.getLayoutManager().insertLayout(titleName, startRow, startCol,
			rowSpan, colSpan, width, height, borderType,
			className, isUsed, setUrl);
	}

	/**
	 * updateLayout takes the client's Layout followed by the same eleven values as insertLayout.
	 */
	public void updateLayout(
			Authorization authorization, Layout layout,
			String titleName, int startRow, int startCol, int rowSpan, int colSpan,
			String width, String height, String borderType, String className,
			boolean isUsed, String setUrl)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		smf.getLayoutManager().updateLayout(
				layout, titleName, startRow, startCol, rowSpan, colSpan,
				width, height, borderType, className, isUsed, setUrl);
	}

	public void deleteLayout(
			Authorization authorization, Layout layout)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		smf.getLayoutManager().deleteLayout(layout);
	}
	
	/**
	 * The new Message is returned to the caller. sendMessage below takes a Message together with
	 * the sending User.
	 */
	public Message createMessage(
			Authorization authorization, MessageModual modual, 
			User fromUser, User toUser, String subject, String action, String text)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getMessageManager().createMessage(
					modual, fromUser, toUser, subject, action, text);
	}
	
	/**
	 * A message is looked up for a user by id, and a missing one gives MessageNotFoundException.
	 */
	public Message getMessage(
			Authorization authorization, User user, String messageId)
		throws MessageNotFoundException ,UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getMessageManager().getMessage(
					user, messageId);
	}
	
	/**
	 * deleteMessage acts on one message for the given user, while deleteRecycledMessages takes
	 * only the user.
	 */
	public void deleteMessage(
			Authorization authorization, User fromUser, Message message)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		smf.getMessageManager().deleteMessage(fromUser, message);
	}
	
	public void deleteRecycledMessages(
			Authorization authorization, User fromUser)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		smf.getMessageManager().deleteRecycledMessages(fromUser);
	}
	
	public void sendMessage(
			Authorization authorization, User fromUser, Message message)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		smf.getMessageManager().sendMessage(fromUser, message);
	}
	
	/**
	 * The count covers one user, filtered by box, modual and read state. All four go to the
	 * message manager unchanged, and its int is returned.
	 */
	public int getMessageCount(
			Authorization authorization, User user, MessageBox box, 
			MessageModual modual, MessageRead read)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getMessageManager().getMessageCount(user, box, modual, read);
	}

	/**
	 * The list is filtered by box and modual only; unlike getMessageCount, there is no read-state
	 * filter.
	 */
	public List getMessages(
			Authorization authorization, User user, MessageBox box, MessageModual modual)
		throws UnauthorizedException
	{
		SysManagerFactory smf = SysManagerFactory.getInstance(authorization);
		return smf.getMessageManager().getMessages(user, box, modual);
	}
}
