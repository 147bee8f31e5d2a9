/*
 * Takes one user through creation, lookup, change, removal from and return to the system, and
 * deletion. The administrator's factory does the work. Log-ins as the new user check what each
 * change means for authentication. Refusals are checked by the exception type each call is
 * expected to throw.
 */
package soja.sysmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;

import soja.base.Permission;
import soja.base.UnauthorizedException;

public class UserManagerTest {

	@Test
	public void createsFindsChangesAssignsAndDeletesAUser() throws Exception {
		SysManagerFactory f = SysManagerTests.admin();
		UserManager um = f.getUserManager();
		Office lo_Root = f.getOfficeManager().getOffice("01");
		// Ids with a space, an angle bracket, a dot or an @ are each expected to be refused with
		// UnauthorizedException.
		String[] ls_Bad = { "a b", "a<b", "a>b", "a.b", "a@b" };
		for (int i = 0; i < ls_Bad.length; i++) {
			try {
				um.createUser(ls_Bad[i], "Bad", "secret1", lo_Root);
				fail(ls_Bad[i]);
			} catch (UnauthorizedException e) {
			}
		}
		User lu_New = um.createUser("zhang", "Zhang San", "secret1", lo_Root);
		// Ids are stored upper-case, so "Zhang" below clashes with "ZHANG" and is refused as
		// existing.
		assertEquals("ZHANG", lu_New.getUserId());
		try {
			um.createUser("Zhang", "Again", "secret1", lo_Root);
			fail("exists");
		} catch (UserAlreadyExistsException e) {
		}

		User lu_Zhang = um.getUser("zhang");
		assertEquals("Zhang San", lu_Zhang.getUserName());
		assertEquals("01", lu_Zhang.getOffice().getOfficeId());
		// A new user is expected to start with data rights.
		assertTrue(lu_Zhang.getPermission().equals(Permission.DATA_RIGHTS));
		assertTrue(SysManagerTests.ids(um.getUsers()).containsAll(List.of("ADMIN", "ZHANG")));
		assertTrue(SysManagerTests.ids(um.getUsers(lo_Root)).contains("ZHANG"));
		assertEquals("ZHANG", SysManagerTests.login("zhang", "secret1").getUser().getUserId());
		try {
			// Fetching the administrator works for zhang, but setting a property on him is
			// refused, since zhang has no system rights.
			SysManagerFactory.getInstance(SysManagerTests.login("zhang", "secret1")).getUserManager().getUser("admin").setUserProperty("theme", "dark");
			fail("another's property without system rights");
		} catch (UnauthorizedException e) {
		}

		um.updateUserName(lu_Zhang, "Zhang Si");
		assertEquals("Zhang Si", um.getPureUser("zhang").getUserName());
		try {
			// " 12345 " is seven characters with the spaces but five without, so the length check
			// is expected to count only the trimmed value.
			um.updateUserPassword(lu_Zhang, " 12345 ");
			fail("too short");
		} catch (UnauthorizedException e) {
			assertEquals("密码长度至少为6位", e.getMessage());
		}
		um.updateUserPassword(lu_Zhang, "newPass1");
		// The password was set as "newPass1" and is used as "newpass1", so the test expects the
		// log-in to ignore case.
		SysManagerTests.login("zhang", "newpass1");
		try {
			SysManagerTests.login("zhang", "secret1");
			fail("old password");
		} catch (UnauthorizedException e) {
		}
		um.updateUserPermission(lu_Zhang, Permission.DBA_RIGHTS);
		assertTrue(um.getPureUser("zhang").getPermission().equals(Permission.DBA_RIGHTS));

		// out of the system: no log-in, found only outside
		assertTrue(um.revokeSystem(lu_Zhang, SysManagerTests.DEMO));
		assertFalse(um.getUserSystemIds(lu_Zhang).contains("DEMO"));
		assertFalse(SysManagerTests.ids(um.getUsers()).contains("ZHANG"));
		assertTrue(SysManagerTests.ids(um.getUsersOutside()).contains("ZHANG"));
		assertEquals("Zhang Si", um.getUserOutside("zhang").getUserName());
		try {
			SysManagerTests.login("zhang", "newpass1");
			fail("not in the system");
		} catch (UnauthorizedException e) {
		}
		assertTrue(um.assignSystem(lu_Zhang, SysManagerTests.DEMO));
		assertTrue(um.getUserSystemIds(lu_Zhang).contains("DEMO"));

		try {
			// An administrator deleting himself is refused.
			um.deleteUser(um.getUser("admin"));
			fail("oneself");
		} catch (UnauthorizedException e) {
		}
		um.deleteUser(um.getUser("zhang"));
		try {
			um.getUser("zhang");
			fail("deleted");
		} catch (UserNotFoundException e) {
		}
		try {
			um.getUserOutside("nobody");
			fail("no such user");
		} catch (UserNotFoundException e) {
		}
	}
}
