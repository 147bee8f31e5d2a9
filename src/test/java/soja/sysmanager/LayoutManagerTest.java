/*
 * Manages page layouts: the admin factory inserts, lists, reads, updates and deletes them. A
 * factory for the anonymous user is refused both insert and delete, since only the top office's
 * system manager may change layouts.
 */
package soja.sysmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;

import soja.base.UnauthorizedException;

public class LayoutManagerTest {

	@Test
	public void addsListsReadsChangesAndDeletesLayoutsAsTheTopOfficesSystemManagerOnly() throws Exception {
		LayoutManager lm = SysManagerTests.admin().getLayoutManager();
		// The first number is the start row, which also orders getLayouts, and the fourth is the
		// column span; null is accepted for the setup URL.
		lm.insertLayout("News", 1, 1, 1, 2, "100%", "200", "box", "soja.News", true, "set.jsp");
		lm.insertLayout("Mail", 0, 1, 1, 1, "50%", "100", "none", "soja.Mail", true, null);
		List ll_All = lm.getLayouts();
		assertEquals(2, ll_All.size());
		// Mail, with start row 0, lists before News with start row 1.
		assertEquals("Mail", ((Layout) ll_All.get(0)).getTitle());
		Layout ll_News = lm.getLayout(((Layout) ll_All.get(1)).getId());
		assertEquals(2, ll_News.getColSpan());
		assertEquals("soja.News", ll_News.getClassName());
		assertEquals("set.jsp", ll_News.getSetupUrl());

		lm.updateLayout(ll_News, "Latest news", 2, 1, 1, 1, "100%", "300", "box", "soja.News", false, "set.jsp");
		ll_News = lm.getLayout(ll_News.getId());
		assertEquals("Latest news", ll_News.getTitle());
		assertEquals(2, ll_News.getStartRow());
		assertEquals("300", ll_News.getHeight());
		// The used flag, passed as false in the update, reads back false.
		assertFalse(ll_News.isUsed());

		LayoutManager llm_Anonymous = SysManagerFactory.getInstance(SysManagerTests.anonymous()).getLayoutManager();
		try {
			llm_Anonymous.insertLayout("Mine", 0, 0, 1, 1, null, null, null, "soja.Mine", true, null);
			fail("no system rights");
		} catch (UnauthorizedException e) {
		}
		try {
			llm_Anonymous.deleteLayout(ll_News);
			fail("no system rights");
		} catch (UnauthorizedException e) {
		}
		// Deletes through the objects listed earlier; their ids still identify the rows after the
		// update.
		for (int i = 0; i < ll_All.size(); i++) {
			lm.deleteLayout((Layout) ll_All.get(i));
		}
		assertTrue(lm.getLayouts().isEmpty());
	}
}
