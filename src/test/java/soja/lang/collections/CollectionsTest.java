/*
 * Checks the ordering collections: ListOrderedMap keeps keys in the order they were first put, and
 * the sort vectors order their items by text, up or down.
 */
package soja.lang.collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class CollectionsTest {

	@Test
	public void listOrderedMapKeepsTheFirstInsertionOrder() {
		ListOrderedMap lm_Map = new ListOrderedMap();
		lm_Map.put("c", "1");
		lm_Map.put("a", "2");
		lm_Map.put("b", "3");
		// Putting c again replaces its value but keeps its first position, so after a is removed
		// the keys read c, b.
		lm_Map.put("c", "4");
		lm_Map.remove("a");
		assertEquals(Arrays.asList("c", "b"), Arrays.asList(lm_Map.keySet().toArray()));
		assertEquals("4", lm_Map.get("c"));
	}

	@Test
	public void sortVectorsSortByTextUpAndDown() {
		SortVector lv_Objects = new SortVector();
		lv_Objects.addAll(Arrays.asList(Integer.valueOf(9), Integer.valueOf(100), Integer.valueOf(10), Integer.valueOf(9)));
		lv_Objects.sort();
		// The integers are compared as text, so "10" < "100" < "9", and both equal 9s are kept.
		assertEquals(Arrays.asList(10, 100, 9, 9), lv_Objects);

		StringSortVector lv_Up = new StringSortVector();
		// false sorts downward; the constructor with no argument sorts upward.
		StringSortVector lv_Down = new StringSortVector(false);
		lv_Up.addAll(Arrays.asList("pear", "apple", "fig"));
		lv_Down.addAll(lv_Up);
		lv_Up.sort();
		lv_Down.sort();
		assertArrayEquals(new String[] {"apple", "fig", "pear"}, lv_Up.toStringArray());
		assertArrayEquals(new String[] {"pear", "fig", "apple"}, lv_Down.toStringArray());
	}
}
