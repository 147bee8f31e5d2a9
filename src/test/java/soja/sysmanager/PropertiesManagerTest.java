/*
 * Checks that user and office properties set through PropertiesManager and through the User and
 * Office objects read back the same values, and that setting an existing name overwrites it. The
 * plural setters change each property whose name starts with the given text, as theme from the and
 * color from col show, while size keeps its value. The delete calls clear the owner's properties.
 */
package soja.sysmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import soja.base.UnauthorizedException;

public class PropertiesManagerTest {

	@Test
	public void setsReadsAndDeletesUserAndOfficeProperties() throws Exception {
		SysManagerFactory f = SysManagerTests.admin();
		PropertiesManager pm = f.getPropertiesManager();
		User lu_Admin = f.getUserManager().getUser("admin");
		pm.setUserProperty(lu_Admin, "theme", "blue");
		// The same key set through the user object replaces the value set through the manager, so
		// green, not blue, is read back.
		lu_Admin.setUserProperty("theme", "green");
		lu_Admin.setUserProperty("lang", "zh");
		assertEquals("green", pm.getUserProperty(lu_Admin, "theme"));
		// Only theme and lang remain, because the second theme write replaced the first.
		assertEquals(2, lu_Admin.getUserProperties().size());
		pm.setUserProperties(lu_Admin, "the", "red");
		assertEquals("red", lu_Admin.getUserProperty("theme"));
		pm.deleteUserProperties(lu_Admin);
		assertNull(pm.getUserProperty(lu_Admin, "theme"));

		Office lo_Root = f.getOfficeManager().getOffice("01");
		lo_Root.setOfficeProperty("color", "red");
		lo_Root.setOfficeProperty("color", "blue");
		pm.setOfficeProperty(lo_Root, "size", "10");
		assertEquals("blue", lo_Root.getOfficeProperty("color"));
		// color counts once after its overwrite, plus size, giving 2.
		assertEquals(2, pm.getOfficeProperties(lo_Root).size());
		pm.setOfficeProperties(lo_Root, "col", "green");
		assertEquals("green", pm.getOfficeProperty(lo_Root, "color"));
		assertEquals("10", pm.getOfficeProperty(lo_Root, "size"));
		pm.deleteOfficeProperties(lo_Root);
		assertNull(lo_Root.getOfficeProperty("color"));
		// a value longer than its column is not saved, and the caller hears of it
		try {
			// A 4001-character value is refused with UnauthorizedException rather than being
			// stored.
			lo_Root.setOfficeProperty("note", "x".repeat(4001));
			fail("too long");
		} catch (UnauthorizedException e) {
		}
	}
}
