/*
 * Checks the HTML links of PageNoUtils. {page} in the pattern becomes each page number and the
 * current page is bold. The first and last pages get titled links with "..." gaps, and the
 * neighbouring ten-page groups get jump links.
 */
package soja.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PageNoUtilsTest {

	@Test
	public void printsTheWindowAroundTheCurrentPage() {
		// With 200 pages and page 10 current, the window runs from 5 to 15, five on each side, and
		// 1 and 200 stand at the ends.
		String ls_Pages = new PageNoUtils().printPageNo(1, 1, 200, 10, "list?p={page}");
		assertTrue(ls_Pages.startsWith("<a href=\"list?p=1\" title=\"首页\">[1]</a>  ... <a href=\"list?p=5\" title=\"\">[5]</a> "));
		assertTrue(ls_Pages.contains("[<b>10</b>] "));
		assertTrue(ls_Pages.endsWith("<a href=\"list?p=15\" title=\"\">[15]</a>  ... <a href=\"list?p=200\" title=\"尾页\">[200]</a> "));
		// A single page gives just the bold number and no links.
		assertEquals("[<b>1</b>] ", new PageNoUtils().printPageNo(1, 1, 1, 1, "list?p={page}"));
	}

	@Test
	public void linksTheNextTenWhenTheLastPageStartsThem() {
		// With 31 pages and page 25 current, the previous-ten link points to 11 and the next-ten
		// link points to 31.
		String ls_Pages = new PageNoUtils().printPageNo(2, 1, 31, 25, 10, "list?p={page}");
		assertTrue(ls_Pages.contains("<a href=\"list?p=11\" title=\"上十页\">"));
		assertTrue(ls_Pages.contains("<b>25</b> "));
		assertTrue(ls_Pages.contains("<a href=\"list?p=31\" title=\"后十页\">"));
	}
}
