/*
 * Checks that a BroadcastManager posts, lists, reads, changes and deletes broadcasts. Only the
 * poster may post in a user's name or change a post. A manager from the anonymous user's factory
 * may neither change nor delete the admin's post.
 */
package soja.sysmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;

import soja.base.UnauthorizedException;

public class BroadcastManagerTest {

	@Test
	public void postsListsReadsChangesAndDeletesOnlyOnesOwnBroadcasts() throws Exception {
		SysManagerFactory f = SysManagerTests.admin();
		BroadcastManager bm = f.getBroadcastManager();
		Authorization lau_Anonymous = SysManagerTests.anonymous();
		try {
			// The admin's manager may not post in the anonymous user's name.
			bm.insertBroadcast(lau_Anonymous.getUser(), "notice", "Closed", "Closed on Monday", "n.jsp", "_blank", true, true);
			fail("another's post");
		} catch (UnauthorizedException e) {
		}
		bm.insertBroadcast(f.getUserManager().getUser("admin"), "notice", "Closed", "Closed on Monday", "n.jsp", "_blank", true, true);
		List ll_All = bm.getBroadcasts();
		assertEquals(1, ll_All.size());
		// Read again by id; the copy carries the stored fields, including a build date set on
		// insert.
		Broadcast lb_One = bm.getBroadcast(((Broadcast) ll_All.get(0)).getId());
		assertEquals("Closed on Monday", lb_One.getText());
		assertEquals("_blank", lb_One.getTarget());
		assertEquals("ADMIN", lb_One.getUser().getUserId());
		assertTrue(lb_One.isTop());
		assertNotNull(lb_One.getBuildDate());

		BroadcastManager lbm_Anonymous = SysManagerFactory.getInstance(lau_Anonymous).getBroadcastManager();
		try {
			// The anonymous user's manager may not change a post made by the admin.
			lbm_Anonymous.updateBroadcast(lb_One, "notice", "Mine", "", null, null, false, true);
			fail("not the poster");
		} catch (UnauthorizedException e) {
		}
		try {
			// Deleting is refused too, since the anonymous user is neither the poster nor a system
			// manager.
			lbm_Anonymous.deleteBroadcast(lb_One);
			fail("neither poster nor system manager");
		} catch (UnauthorizedException e) {
		}
		// The first argument is the broadcast read back; after reading it again, title, type and
		// top flag show the new values.
		bm.updateBroadcast(lb_One, "news", "Open", "Open on Monday", "o.jsp", "_self", false, true);
		lb_One = bm.getBroadcast(lb_One.getId());
		assertEquals("Open", lb_One.getTitle());
		assertEquals("news", lb_One.getType());
		assertFalse(lb_One.isTop());
		bm.deleteBroadcast(lb_One);
		assertTrue(bm.getBroadcasts().isEmpty());
	}
}
