/*
 * Exercises roles through an administrator's factory. It covers creation with a duplicate id
 * refused, renaming, lookup of a missing id and listing in order. It assigns roles to a user and
 * to a menu with a permission level, then deletes a role, which also removes it from the user and
 * the menu that held it. A second test logs in an ordinary user and checks that changing a role,
 * menu or office he fetched is refused, and that the stored names stay as they were.
 */
package soja.sysmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

import soja.base.Permission;
import soja.base.Permissions;
import soja.base.UnauthorizedException;

public class RoleManagerTest {

	@Test
	public void createsChangesAssignsAndDeletesRoles() throws Exception {
		SysManagerFactory f = SysManagerTests.admin();
		RoleManager rm = f.getRoleManager();
		// boss is given 1 and clerk 2 as their last argument, and the listing below expects boss
		// before clerk.
		Role lr_Clerk = rm.createRole("clerk", "Clerk", "Desk work", "2");
		Role lr_Boss = rm.createRole("boss", "Boss", null, "1");
		try {
			rm.createRole("clerk", "Twice", null, "3");
			fail("exists");
		} catch (RoleAlreadyExistsException e) {
		}
		// set changes the stored role, not just this object, as the fresh getRole shows.
		lr_Clerk.set("Senior clerk", "Desk work", "3");
		assertEquals("Senior clerk", rm.getRole("clerk").getRoleName());
		try {
			rm.getRole("nobody");
			fail("no role");
		} catch (RoleNotFoundException e) {
		}
		// the administrator of the root office sees every role, in their order
		List ll_All = SysManagerTests.ids(rm.getRoles(f.getUserManager().getUser("admin")));
		assertTrue(ll_All.indexOf("boss") < ll_All.indexOf("clerk"));

		// A new user starts with no roles, both in the permissions view and in the role manager.
		User lu_Wang = f.getUserManager().createUser("wang", "Wang", "secret1", f.getOfficeManager().getOffice("01"));
		PermissionsManager pm = f.getPermissionsManager();
		assertFalse(pm.getUserRoles(lu_Wang).getRoleIds().hasMoreElements());
		assertTrue(rm.getRoles(lu_Wang).isEmpty());
		assertTrue(pm.setUserRole(lu_Wang, lr_Clerk, Permission.DATA_RIGHTS));
		assertTrue(pm.getUserRoles(lu_Wang).getPermission("clerk").equals(Permission.DATA_RIGHTS));
		assertTrue(pm.getUserRole(lu_Wang, lr_Clerk).equals(Permission.DATA_RIGHTS));
		// The user created as wang is listed as WANG, so the check uses the upper-case id.
		assertTrue(SysManagerTests.ids(f.getUserManager().getUsers(lr_Clerk)).contains("WANG"));
		// Logging in as wang gives a factory of his own, and his role list there also holds only
		// clerk.
		assertEquals(List.of("clerk"), SysManagerTests.ids(SysManagerFactory.getInstance(SysManagerTests.login("wang", "secret1")).getRoleManager().getRoles(lu_Wang)));
		// the administrator asks for Wang's roles, not his own
		assertEquals(List.of("clerk"), SysManagerTests.ids(rm.getRoles(lu_Wang)));

		Permissions lps_Roles = new Permissions();
		lps_Roles.setPermission("boss", Permission.READ_RIGHTS);
		// setUserRoles replaces the whole set: clerk is gone and only boss remains.
		assertTrue(pm.setUserRoles(lu_Wang, lps_Roles));
		assertEquals(List.of("boss"), Collections.list(pm.getUserRoles(lu_Wang).getRoleIds()));
		assertTrue(pm.deleteUserRole(lu_Wang, lr_Boss));
		assertFalse(pm.getUserRoles(lu_Wang).getRoleIds().hasMoreElements());

		// Creates a menu under main so the clerk role can be attached to a menu.
		Menu lm_Menu = f.getMenuManager().createMenu("roles", "main", "Roles", "9", "url", "/roles.jsp", null, null);
		assertTrue(pm.setMenuRole(lm_Menu, lr_Clerk, Permission.DATA_RIGHTS));
		assertTrue(pm.getMenuRole(lm_Menu, lr_Clerk).equals(Permission.DATA_RIGHTS));
		assertEquals(List.of("clerk"), Collections.list(pm.getMenuRoles(lm_Menu).getRoleIds()));
		// Asked from the role side, the same Permissions enumeration yields menu ids, here roles.
		assertEquals(List.of("roles"), Collections.list(pm.getMenuRoles(lr_Clerk).getRoleIds()));
		// Wang gets clerk back so that deleting the role has a user assignment to remove.
		pm.setUserRole(lu_Wang, lr_Clerk, Permission.DATA_RIGHTS);
		assertTrue(rm.deleteRole("clerk"));
		try {
			rm.getRole("clerk");
			fail("deleted");
		} catch (RoleNotFoundException e) {
		}
		// After the deletion the user has no permission for clerk and the menu has no roles left.
		assertNull(pm.getUserRoles(lu_Wang).getPermission("clerk"));
		assertFalse(pm.getMenuRoles(lm_Menu).getRoleIds().hasMoreElements());
	}

	@Test
	public void aUserWithoutSystemRightsChangesNoRoleMenuOrOfficeThatHeFetches() throws Exception {
		// Setup runs through the administrator's factory; only the changes below go through sun's.
		SysManagerFactory f = SysManagerTests.admin();
		f.getRoleManager().createRole("typist", "Typist", null, "4");
		f.getMenuManager().createMenu("typing", "main", "Typing", "8", "url", "/typing.jsp", null, null);
		f.getUserManager().createUser("sun", "Sun", "secret2", f.getOfficeManager().getOffice("01"));
		// Sun sits in the root office but has been given no role.
		SysManagerFactory lf_Sun = SysManagerFactory.getInstance(SysManagerTests.login("sun", "secret2"));
		try {
			lf_Sun.getRoleManager().getRole("typist").set("Boss", null, "1");
			fail("role");
		} catch (UnauthorizedException e) {
		}
		try {
			lf_Sun.getMenuManager().getMenu("typing").set("main", "Mine", "8", "url", "/mine.jsp", null, null);
			fail("menu");
		} catch (UnauthorizedException e) {
		}
		// Fetching the office succeeds; only the rename is refused.
		try {
			((Office) lf_Sun.getOfficeManager().getOffices().get(0)).setOfficeName("Mine");
			fail("office");
		} catch (UnauthorizedException e) {
		}
		// Read again through the administrator, the role and menu keep their names, so the refused
		// calls stored nothing.
		assertEquals("Typist", f.getRoleManager().getRole("typist").getRoleName());
		assertEquals("Typing", f.getMenuManager().getMenu("typing").getMenuName());
	}
}
