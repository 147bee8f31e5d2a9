/*
 * Reads, writes and deletes the permissions that link users, roles and menus in the system
 * database. Each method opens a new system connection, gives it to a new TableUserMenu, and passes
 * the factory's system id along with the ids of the objects involved. Read methods turn result
 * rows into Permission objects, or into Permissions sets keyed by the Id2 or Id1 column. Every
 * Exception is logged at WARNING and replaced by a neutral result: Permission.NONE_RIGHTS, a
 * Permissions set holding whatever was gathered before the failure, or false.
 */
package soja.sysmanager.dbsupport;

import java.util.Enumeration;
import java.util.Properties;

import soja.base.Permission;
import soja.base.Permissions;
import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.database.DbConnection;
import soja.database.DbResource;
import soja.database.DbResultSet;
import soja.sysmanager.Menu;
import soja.sysmanager.PermissionsManager;
import soja.sysmanager.Role;
import soja.sysmanager.SysManagerFactory;
import soja.sysmanager.User;

public class DbPermissionsManager implements PermissionsManager {
	/**
	 * Supplies the system id for every query; getSystemInfo is called again on each request
	 * instead of being stored here.
	 */
	private SysManagerFactory factory;
	
	public DbPermissionsManager(SysManagerFactory factory) {
		this.factory = factory;
	}
	
	/**
	 * Reads only the first returned row; an empty result or any Exception gives
	 * Permission.NONE_RIGHTS, so callers never receive null.
	 */
	public Permission getUserRole(User user, Role role) {
		TableUserMenu usermenu = new TableUserMenu();
		try {
			DbConnection sysdb = DbResource.createSysDbConnection();
			usermenu.setDbConnection(sysdb);
			DbResultSet rs = usermenu.getUserRole(factory.getSystemInfo().getSystemId(),
					user.getUserId(), role.getRoleId());
			if(rs.next()) {
				return new Permission(rs.getRow().getString("基本权限"),
						rs.getRow().getString("特殊权限"));
			}
		} catch(Exception e) {
			SojaLog.log(SojaLevel.WARNING, e);
		}
		return Permission.NONE_RIGHTS;
	}
	
	/**
	 * Adds one entry per row, keyed by the Id2 column. If a row read throws partway through, the
	 * entries already added are still returned.
	 */
	public Permissions getUserRoles(User user) {
		Permissions perms = new Permissions();
		TableUserMenu usermenu = new TableUserMenu();
		try {
			DbConnection sysdb = DbResource.createSysDbConnection();
			usermenu.setDbConnection(sysdb);
			DbResultSet rs = usermenu.getUserRoles(factory.getSystemInfo().getSystemId(),
					user.getUserId());
			while(rs.next()) {
				perms.setPermission(rs.getRow().getString("Id2"),
						new Permission(rs.getRow().getString("基本权限"),
						rs.getRow().getString("特殊权限")));
			}
		} catch(Exception e) {
			SojaLog.log(SojaLevel.WARNING, e);
		}
		return perms;
	}
	
	/**
	 * Returns whatever TableUserMenu.setUserRole reports. Any Exception from connecting or writing
	 * is logged and reported as false.
	 */
	public boolean setUserRole(User user, Role role, Permission perm) 
	throws UnauthorizedException {
		TableUserMenu usermenu = new TableUserMenu();
		try {
			DbConnection sysdb = DbResource.createSysDbConnection();
			usermenu.setDbConnection(sysdb);
			return usermenu.setUserRole(factory.getSystemInfo().getSystemId(),
					user.getUserId(), role.getRoleId(), perm);
		} catch(Exception e) {
			SojaLog.log(SojaLevel.WARNING, e);
		}
		return false;
	}
	
	/**
	 * Whether the stored set is replaced or merged with the given roles is decided by
	 * TableUserMenu.setUserRoles, not here.
	 */
	public boolean setUserRoles(User user, Permissions roles) 
	throws UnauthorizedException {
		TableUserMenu usermenu = new TableUserMenu();
		try {
			DbConnection sysdb = DbResource.createSysDbConnection();
			usermenu.setDbConnection(sysdb);
			return usermenu.setUserRoles(factory.getSystemInfo().getSystemId(),
					user.getUserId(), roles);
		} catch(Exception e) {
			SojaLog.log(SojaLevel.WARNING, e);
		}
		return false;
	}
	
	public boolean deleteUserRole(User user, Role role) 
	throws UnauthorizedException {
		TableUserMenu usermenu = new TableUserMenu();
		try {
			DbConnection sysdb = DbResource.createSysDbConnection();
			usermenu.setDbConnection(sysdb);
			return usermenu.deleteUserRole(factory.getSystemInfo().getSystemId(), 
					user.getUserId(), role.getRoleId());
		} catch(Exception e) {
			SojaLog.log(SojaLevel.WARNING, e);
		}
		return false;
	}
	
	/**
	 * Passes null in place of a user id, so TableUserMenu.deleteUserRole receives only the system
	 * and role ids to match on.
	 */
	public boolean deleteUserRole(Role role) 
	throws UnauthorizedException {
		TableUserMenu usermenu = new TableUserMenu();
		try {
			DbConnection sysdb = DbResource.createSysDbConnection();
			usermenu.setDbConnection(sysdb);
			return usermenu.deleteUserRole(factory.getSystemInfo().getSystemId(), 
					null, role.getRoleId());
		} catch(Exception e) {
			SojaLog.log(SojaLevel.WARNING, e);
		}
		return false;
	}
	
	/**
	 * Works like getUserRole but selects by menu and role; a missing row gives NONE_RIGHTS.
	 */
	public Permission getMenuRole(Menu menu, Role role) {
		TableUserMenu usermenu = new TableUserMenu();
		try {
			DbConnection sysdb = DbResource.createSysDbConnection();
			usermenu.setDbConnection(sysdb);
			DbResultSet rs = usermenu.getMenuRole(factory.getSystemInfo().getSystemId(),
					menu.getMenuId(), role.getRoleId());
			if(rs.next()) {
				return new Permission(rs.getRow().getString("基本权限"),
						rs.getRow().getString("特殊权限"));
			}
		} catch(Exception e) {
			SojaLog.log(SojaLevel.WARNING, e);
		}
		return Permission.NONE_RIGHTS;
	}
	
	public Permissions getMenuRoles(Menu menu) {
		Permissions perms = new Permissions();
		TableUserMenu usermenu = new TableUserMenu();
		try {
			DbConnection sysdb = DbResource.createSysDbConnection();
			usermenu.setDbConnection(sysdb);
			DbResultSet rs = usermenu.getMenuRoles(factory.getSystemInfo().getSystemId(),
					menu.getMenuId());
			while(rs.next()) {
				perms.setPermission(rs.getRow().getString("Id2"),
						new Permission(rs.getRow().getString("基本权限"),
						rs.getRow().getString("特殊权限")));
			}
		} catch(Exception e) {
			SojaLog.log(SojaLevel.WARNING, e);
		}
		return perms;
	}
	
	/**
	 * Unlike getMenuRoles(Menu), entries are keyed by the Id1 column, and the rows come from
	 * getMenuRolesByRole.
	 */
	public Permissions getMenuRoles(Role role) {
		Permissions perms = new Permissions();
		TableUserMenu usermenu = new TableUserMenu();
		try {
			DbConnection sysdb = DbResource.createSysDbConnection();
			usermenu.setDbConnection(sysdb);
			DbResultSet rs = usermenu.getMenuRolesByRole(factory.getSystemInfo().getSystemId(),
					role.getRoleId());
			while(rs.next()) {
				perms.setPermission(rs.getRow().getString("Id1"),
						new Permission(rs.getRow().getString("基本权限"),
						rs.getRow().getString("特殊权限")));
			}
		} catch(Exception e) {
			SojaLog.log(SojaLevel.WARNING, e);
		}
		return perms;
	}
	
	public boolean setMenuRole(Menu menu, Role role, Permission perm) 
	throws UnauthorizedException {
		TableUserMenu usermenu = new TableUserMenu();
		try {
			DbConnection sysdb = DbResource.createSysDbConnection();
			usermenu.setDbConnection(sysdb);
			return usermenu.setMenuRole(factory.getSystemInfo().getSystemId(),
					menu.getMenuId(), role.getRoleId(), perm);
		} catch(Exception e) {
			SojaLog.log(SojaLevel.WARNING, e);
		}
		return false;
	}
	
	public boolean setMenuRoles(Menu menu, Permissions roles) 
	throws UnauthorizedException {
		TableUserMenu usermenu = new TableUserMenu();
		try {
			DbConnection sysdb = DbResource.createSysDbConnection();
			usermenu.setDbConnection(sysdb);
			return usermenu.setMenuRoles(factory.getSystemInfo().getSystemId(),
					menu.getMenuId(), roles);
		} catch(Exception e) {
			SojaLog.log(SojaLevel.WARNING, e);
		}
		return false;
	}
	
	/**
	 * Removes every menu-role row for this menu through deleteMenuRoleAll; false covers both a
	 * failed call and a false result from the table layer.
	 */
	public boolean deleteMenuRoles(Menu menu) 
	throws UnauthorizedException {
		TableUserMenu usermenu = new TableUserMenu();
		try {
			DbConnection sysdb = DbResource.createSysDbConnection();
			usermenu.setDbConnection(sysdb);
			return usermenu.deleteMenuRoleAll(factory.getSystemInfo().getSystemId(),
					menu.getMenuId());
		} catch(Exception e) {
			SojaLog.log(SojaLevel.WARNING, e);
		}
		return false;
	}
	
	/**
	 * Removes the rows selected by role through deleteMenuRoleByRole; failures are logged and
	 * reported as false.
	 */
	public boolean deleteMenuRoles(Role role) 
	throws UnauthorizedException {
		TableUserMenu usermenu = new TableUserMenu();
		try {
			DbConnection sysdb = DbResource.createSysDbConnection();
			usermenu.setDbConnection(sysdb);
			return usermenu.deleteMenuRoleByRole(factory.getSystemInfo().getSystemId(),
					role.getRoleId());
		} catch(Exception e) {
			SojaLog.log(SojaLevel.WARNING, e);
		}
		return false;
	}
	
	/**
	 * Combines every matching row into one Permission instead of reading only the first one.
	 */
	public Permission getUserMenu(User user, Menu menu) {
		TableUserMenu usermenu = new TableUserMenu();
		try {
			DbConnection sysdb = DbResource.createSysDbConnection();
			usermenu.setDbConnection(sysdb);
			DbResultSet rs = usermenu.getUserMenu(factory.getSystemInfo().getSystemId(),
					user.getUserId(), menu.getMenuId());
			String ls_SpecialRights = "";
			boolean lb_Found = false;
			// Special rights from all rows are appended in row order. For example, rows holding
			// "A", null and "B" give "AB", because null first passes through
			// StringUtils.nullToString.
			while(rs.next()) {
				lb_Found = true;
				ls_SpecialRights += StringUtils.nullToString(rs.getRow().getString("特殊权限"));
			}
			// Once any row is found, basic rights are always Permission.DBA_RIGHTS, whatever the
			// rows contain. Only the special rights come from the data.
			return lb_Found ? new Permission(Permission.DBA_RIGHTS, ls_SpecialRights) : 
				Permission.NONE_RIGHTS;
		} catch(Exception e) {
			SojaLog.log(SojaLevel.WARNING, e);
		}
		return Permission.NONE_RIGHTS;
	}
	
	/**
	 * Groups rows by menu id before building Permissions, so each menu gets a single entry even
	 * when several rows match it.
	 */
	public Permissions getUserMenus(User user) {
		Permissions userMenus = new Permissions();
		TableUserMenu usermenu = new TableUserMenu();
		try {
			DbConnection sysdb = DbResource.createSysDbConnection();
			usermenu.setDbConnection(sysdb);
			DbResultSet rs = usermenu.getUserMenus(factory.getSystemInfo().getSystemId(),
					user.getUserId());
			// Collect the special rights of all rows per menu
			Properties propMenu = new Properties();
			while(rs.next()) {
				String ls_MenuId = rs.getRow().getString("Id2");
				String ls_SpecialRights = StringUtils.nullToString(rs.getRow().getString("特殊权限"));
				// Appends to the value collected so far for the same menu. For example, rows (M1,
				// "A") and (M1, "B") leave M1 mapped to "AB".
				propMenu.setProperty(ls_MenuId, StringUtils.nullToString(propMenu.getProperty(ls_MenuId))+
						ls_SpecialRights);
			}
			// Properties enumerates names in no guaranteed order, so the order in which menus are
			// added to userMenus is not defined.
			Enumeration<?> enumMenu = propMenu.propertyNames();
			while(enumMenu.hasMoreElements()) {
				String ls_MenuId = (String) enumMenu.nextElement();
				String ls_SpecialRights = propMenu.getProperty(ls_MenuId);
				// As in getUserMenu, basic rights are fixed at DBA_RIGHTS, and only the merged
				// special rights differ from menu to menu.
				userMenus.setPermission(ls_MenuId, new Permission(Permission.DBA_RIGHTS,
						ls_SpecialRights));
			}
		} catch(Exception e) {
			SojaLog.log(SojaLevel.WARNING, e);
		}
		return userMenus;
	}
}
