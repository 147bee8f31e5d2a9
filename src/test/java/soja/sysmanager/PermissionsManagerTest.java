/*
 * Traces how a user gets a right on a menu through roles. An administrator with system rights
 * creates a user, a menu and two roles. The user is linked to both roles, and each role is linked
 * to the menu with its own special right. The test then checks the combined right and how deleting
 * menu-role links takes it back apart.
 */
package soja.sysmanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import soja.base.Permission;

public class PermissionsManagerTest {

	@Test
	public void givesAUserTheRightOnAMenuThroughItsRoles() throws Exception {
		Authorization auth = SysManagerTests.login("admin", "admin123");
		assertTrue(auth.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS));
		SysManagerFactory f = SysManagerFactory.getInstance(auth);
		User lu_Zhao = f.getUserManager().createUser("zhao", "Zhao", "secret1", auth.getUser().getOffice());
		// A freshly created user is expected to start with data rights and without DBA rights.
		assertTrue(lu_Zhao.getPermission().hasAdvanced(Permission.DATA_RIGHTS));
		assertFalse(lu_Zhao.getPermission().hasAdvanced(Permission.DBA_RIGHTS));

		PermissionsManager pm = f.getPermissionsManager();
		Menu lm_Report = f.getMenuManager().createMenu("report", "main", "Report", "5", "url", "/report.jsp", null, null);
		Role lr_Reader = f.getRoleManager().createRole("reader", "Reader", null, "1");
		Role lr_Printer = f.getRoleManager().createRole("printer", "Printer", null, "2");
		// With no role linked to the menu yet, the user's right on it is NONE_RIGHTS.
		assertTrue(pm.getUserMenu(lu_Zhao, lm_Report).equals(Permission.NONE_RIGHTS));
		pm.setUserRole(lu_Zhao, lr_Reader, Permission.READ_RIGHTS);
		pm.setUserRole(lu_Zhao, lr_Printer, Permission.READ_RIGHTS);
		// Both roles give the menu a permission "4", each with one bracketed special; the user
		// reaches them only through the roles.
		pm.setMenuRole(lm_Report, lr_Reader, new Permission("4", "[view]"));
		pm.setMenuRole(lm_Report, lr_Printer, new Permission("4", "[print]"));
		Permission lp_Right = pm.getUserMenu(lu_Zhao, lm_Report);
		// Merging the two roles' permissions is expected to equal DBA_RIGHTS and to carry both
		// specials, view and print; getUserMenus gives the same result keyed by the menu id.
		assertTrue(lp_Right.equals(Permission.DBA_RIGHTS));
		assertTrue(lp_Right.getSpecials().keySet().containsAll(java.util.List.of("view", "print")));
		assertTrue(pm.getUserMenus(lu_Zhao).getPermission("report").getSpecials().containsKey("print"));

		// Removing the printer role's menu links takes away print while the reader role still
		// gives a right; removing every link of the menu brings the user back to NONE.
		pm.deleteMenuRoles(lr_Printer);
		assertFalse(pm.getUserMenu(lu_Zhao, lm_Report).getSpecials().containsKey("print"));
		pm.deleteMenuRoles(lm_Report);
		assertTrue(pm.getUserMenu(lu_Zhao, lm_Report).equals(Permission.NONE_RIGHTS));
	}
}
