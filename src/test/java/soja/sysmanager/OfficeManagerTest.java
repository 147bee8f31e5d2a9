/*
 * Builds an office tree under root 01 and checks how ids are given and how codes and names are
 * kept unique. It also covers lookups, sub-office queries, moving a subtree, assigning offices to
 * systems and deleting an office that holds users. Each level adds two digits to the id, so 010101
 * has level 3 and its parent is 0101.
 */
package soja.sysmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Set;

import org.junit.Test;

import soja.base.UnauthorizedException;

public class OfficeManagerTest {

	@Test
	public void createsFindsRenamesMovesAssignsAndDeletesOffices() throws Exception {
		SysManagerFactory f = SysManagerTests.admin();
		OfficeManager om = f.getOfficeManager();
		Office lo_Root = om.getOffice("01");
		// The root office has no parent.
		assertNull(lo_Root.getOfficeParent());
		// a new office's id is its parent's id and the next two digits
		Office lo_Sales = om.createOffice("01", "sales", "Sales");
		Office lo_Hr = om.createOffice("01", "HR", "Staff");
		// The parent is given by id: East goes under 0101 and becomes 010101.
		Office lo_East = om.createOffice(lo_Sales.getOfficeId(), "EAST", "East & Co");
		Office lo_West = om.createOffice(lo_Hr.getOfficeId(), "WEST", "West");
		assertEquals("0101", lo_Sales.getOfficeId());
		assertEquals("0102", lo_Hr.getOfficeId());
		assertEquals("010101", lo_East.getOfficeId());
		assertEquals("SALES", om.getOffice("0101").getOfficeCode());
		assertEquals(3, lo_East.getOfficeLevel());
		assertEquals("0101", lo_East.getOfficeParent().getOfficeId());
		try {
			// Codes compare ignoring case, so "Sales" clashes with the stored "SALES".
			om.createOffice("01", "Sales", "Twice");
			fail("code taken");
		} catch (OfficeAlreadyExistsException e) {
		}
		try {
			// A parent id that doesn't exist throws OfficeNotFoundException instead of creating an
			// office.
			om.createOffice("09", "NINE", "No parent");
			fail("no parent");
		} catch (OfficeNotFoundException e) {
		}

		assertEquals("010101", om.getOfficeByCode("EAST").getOfficeId());
		// codes are stored upper-cased and found as written
		assertEquals("0101", om.getOfficeByCode("sales").getOfficeId());
		// getSubOffices returns every descendant, four here, while getDirectSubOffices returns
		// only the two children.
		assertEquals(Set.of("0101", "0102", "010101", "010201"), Set.copyOf(SysManagerTests.ids(om.getSubOffices(lo_Root))));
		assertEquals(Set.of("0101", "0102"), Set.copyOf(SysManagerTests.ids(lo_Root.getDirectSubOffices())));
		assertTrue(lo_Hr.setOfficeName("Human resources"));
		assertEquals("Human resources", om.getOfficeByCode("HR").getOfficeName());
		// another office's code or name is refused, the office's own is kept
		assertFalse(lo_Hr.setOfficeCode("east"));
		assertFalse(lo_Hr.setOfficeName("Sales"));
		assertTrue(lo_Hr.setOfficeCode("HR"));
		assertEquals("0102", om.getOfficeByCode("HR").getOfficeId());
		assertEquals("010101", om.getOfficeByCode("EAST").getOfficeId());
		assertEquals("Human resources", om.getOffice("0102").getOfficeName());

		UserManager um = f.getUserManager();
		User lu_Li = um.createUser("li", "Li", "secret1", lo_East);
		assertEquals("010101", om.getOffice(lu_Li).getOfficeId());
		assertTrue(SysManagerTests.ids(um.getUsers(lo_East)).contains("LI"));

		// 010102 holds HR's id 0102 only in its middle
		assertFalse(lo_Hr.contains(om.createOffice(lo_Sales.getOfficeId(), "NORTH", "North")));

		// moved under HR, whose office 010201 has no users: the next free id is taken
		assertTrue(om.setOfficeParent(lo_East, lo_Hr, 1));
		Office lo_Moved = om.getOfficeByCode("EAST");
		// East takes 010202, after West's 010201, and its user follows to the new id.
		assertEquals("010202", lo_Moved.getOfficeId());
		assertEquals("East & Co", lo_Moved.toString());
		assertEquals("West", om.getOffice("010201").getOfficeName());
		assertEquals("010202", um.getUser("li").getOffice().getOfficeId());

		// Revoking the demo system hides 010201 from getOffices; getOfficesOutside and
		// getOfficeOutside still find it, and assignSystem brings it back.
		assertTrue(lo_West.revokeSystem(SysManagerTests.DEMO));
		assertFalse(SysManagerTests.ids(om.getOffices()).contains("010201"));
		assertTrue(SysManagerTests.ids(om.getOfficesOutside()).contains("010201"));
		assertEquals("WEST", om.getOfficeOutside("010201").getOfficeCode());
		assertTrue(lo_West.assignSystem(SysManagerTests.DEMO));
		assertTrue(SysManagerTests.ids(om.getOffices()).contains("010201"));

		try {
			// An office that still has a user can't be deleted.
			om.deleteOffice(lo_Moved);
			fail("has a user");
		} catch (UnauthorizedException e) {
		}
		// The user is revoked from the moved office and assigned to West; after that the delete
		// goes through, and looking up the old id throws.
		assertTrue(lo_Moved.revokeUser(lu_Li));
		assertTrue(SysManagerTests.ids(um.getUsers(lo_Moved)).isEmpty());
		assertTrue(lo_West.assignUser(lu_Li));
		assertEquals("010201", om.getOffice(lu_Li).getOfficeId());
		om.deleteOffice(lo_Moved);
		try {
			om.getOffice("010202");
			fail("deleted");
		} catch (OfficeNotFoundException e) {
		}
	}
}
