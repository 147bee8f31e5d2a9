/*
 * Builds a small menu tree under the main menu, reads it back by id, and changes a menu's name,
 * order and permission. It ties menus to roles in both directions and deletes a menu. The second
 * test checks that roles set on a menu are seen by the permissions manager at once.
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

public class MenuManagerTest {

	@Test
	public void createsChangesNestsAndDeletesMenus() throws Exception {
		SysManagerFactory f = SysManagerTests.admin();
		MenuManager mm = f.getMenuManager();
		Menu lm_Main = mm.getMainMenu();
		assertEquals("主菜单", lm_Main.getMenuName());
		// Arguments: id, parent id, name, order, type, URL, extra properties and permission; the
		// order string sorts siblings.
		Menu lm_Sys = mm.createMenu("sys", "main", "System", "1", "url", "/sys.jsp", null, Permission.READ_RIGHTS);
		mm.createMenu("users", "sys", "Users", "1", "url", "/users.jsp", "icon=u", null);
		Menu lm_Offices = mm.createMenu("offices", "sys", "Offices", "2", "url", "/offices.jsp", null, null);
		assertTrue(SysManagerTests.ids(lm_Main.getSubMenus()).contains("sys"));
		List ll_Subs = mm.getMenu("sys").getSubMenus();
		assertEquals(List.of("users", "offices"), SysManagerTests.ids(ll_Subs));
		// Children of sys, which itself hangs under main, report level 2.
		assertEquals(2, ((Menu) ll_Subs.get(0)).getLevel());
		Menu lm_Users = mm.getMenu("users");
		assertEquals("icon=u", lm_Users.getOtherProp());
		assertNull(lm_Users.getPermission());
		assertTrue(mm.getMenu("sys").getPermission().equals(Permission.READ_RIGHTS));
		assertEquals("sys", lm_Users.getParentMenu().getMenuId());

		// the first argument of set is the parent menu's id
		lm_Users.set("sys", "All users", "3", "url", "/users.jsp", null, Permission.DATA_RIGHTS);
		assertEquals("All users", mm.getMenu("users").getMenuName());
		// Order "3" now puts users after offices, whose order is "2".
		assertEquals(List.of("offices", "users"), SysManagerTests.ids(lm_Sys.getSubMenus()));

		f.getRoleManager().createRole("menus", "Menus", null, "5");
		Role lr_Menus = f.getRoleManager().getRole("menus");
		// Ties the menu to the listed role ids; the link then reads back from the menu side and
		// from the role side.
		assertTrue(mm.setRoles(lm_Users, new String[] { "menus" }));
		assertEquals(List.of("menus"), SysManagerTests.ids(mm.getRoles("users")));
		assertEquals(List.of("users"), SysManagerTests.ids(mm.getMenus(lr_Menus)));

		// After deletion the menu is gone from its parent's list, and getMenu throws rather than
		// returning null.
		assertTrue(mm.deleteMenu(lm_Offices));
		assertFalse(SysManagerTests.ids(lm_Sys.getSubMenus()).contains("offices"));
		try {
			mm.getMenu("offices");
			fail("deleted");
		} catch (MenuNotFoundException e) {
		}
	}

	@Test
	public void menuRolesSetOnTheMenuAreReadAtOnce() throws Exception {
		SysManagerFactory f = SysManagerTests.admin();
		Menu lm_Orders = f.getMenuManager().createMenu("orders", "main", "Orders", "6", "url", "/orders.jsp", null, null);
		f.getRoleManager().createRole("r_sales", "Sales", null, "7");
		// A fresh menu has no roles; right after setRoles the permissions manager lists r_sales
		// without any reload.
		assertFalse(f.getPermissionsManager().getMenuRoles(lm_Orders).getRoleIds().hasMoreElements());
		assertTrue(f.getMenuManager().setRoles(lm_Orders, new String[] { "r_sales" }));
		assertEquals(List.of("r_sales"), Collections.list(f.getPermissionsManager().getMenuRoles(lm_Orders).getRoleIds()));
	}
}
