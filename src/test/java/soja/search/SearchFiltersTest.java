/*
 * Runs SearchUtils.search over lists of map rows and beans with two filters. ObscureSearchFilter
 * matches a pattern against an item's values, optionally against named fields only.
 * ExpressionSearchFilter keeps items for which an EL expression is true and, given primary keys,
 * returns each key value only once until it is cleared.
 */
package soja.search;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SearchFiltersTest {

	public static class City {
		private final String name;
		private final String province;

		public City(String name, String province) {
			this.name = name;
			this.province = province;
		}

		public String getName() {
			return name;
		}

		public String getProvince() {
			return province;
		}
	}

	/**
	 * A map row whose values the filters read by the keys name, city and age.
	 */
	private static Map row(String name, String city, int age) {
		Map lm_Row = new HashMap();
		lm_Row.put("name", name);
		lm_Row.put("city", city);
		lm_Row.put("age", Integer.valueOf(age));
		return lm_Row;
	}

	/**
	 * Joins each item's name with a ";" after it, for map rows and City beans alike, so a result
	 * compares as one string in search order.
	 */
	private static String names(Collection rows) {
		StringBuffer lsb_Names = new StringBuffer();
		for (Iterator lit_Rows = rows.iterator(); lit_Rows.hasNext();) {
			Object lo_Row = lit_Rows.next();
			lsb_Names.append(lo_Row instanceof Map ? ((Map) lo_Row).get("name") : ((City) lo_Row).getName()).append(";");
		}
		return lsb_Names.toString();
	}

	@Test
	public void selectTheMatchingItems() throws Exception {
		List lc_Rows = new ArrayList(Arrays.asList(row("张三", "北京", 30), row("李四", "上海", 40), row("王五", "北京", 50), row("Tom", "北京", 20)));

		// With true, "zs" matches a row whose values hold no Latin letters; with false the same
		// pattern finds nothing.
		assertEquals("张三;", names(SearchUtils.search(lc_Rows, new ObscureSearchFilter("zs", true))));
		assertEquals("", names(SearchUtils.search(lc_Rows, new ObscureSearchFilter("zs", false))));
		// Without a field list every value is searched, so a city value matches.
		assertEquals("李四;", names(SearchUtils.search(lc_Rows, new ObscureSearchFilter("上海", false))));
		List lc_Cities = new ArrayList(Arrays.asList(new City("南京", "江苏"), new City("杭州", "浙江")));
		// The field list limits matching to province, so the "hz" search below finds nothing.
		assertEquals("杭州;", names(SearchUtils.search(lc_Cities, new ObscureSearchFilter("zj", true, Arrays.asList("province")))));
		assertEquals("", names(SearchUtils.search(lc_Cities, new ObscureSearchFilter("hz", true, Arrays.asList("province")))));
		// "class" matches no item, so the bean's getClass is not among the values searched.
		assertEquals("", names(SearchUtils.search(lc_Cities, new ObscureSearchFilter("class", false))));

		ExpressionSearchFilter lf_Expression = new ExpressionSearchFilter();
		Map lm_Settings = new HashMap();
		// The settings give the expression, the field whose value may not repeat among results,
		// and a prefix bound to a function class.
		lm_Settings.put("expression", "age > 25 and str:length(name) == 2");
		lm_Settings.put("primaryKeys", "city");
		lm_Settings.put("functions", "str:soja.base.StringUtils");
		lf_Expression.set(lm_Settings);
		// one row per city
		assertEquals("张三;李四;", names(SearchUtils.search(lc_Rows, lf_Expression)));
		// The filter remembers the key values it has returned, so the same search finds nothing
		// until clear resets it.
		assertEquals("", names(SearchUtils.search(lc_Rows, lf_Expression)));
		lf_Expression.clear();
		assertEquals("张三;李四;", names(SearchUtils.search(lc_Rows, lf_Expression)));
		// This constructor takes a ${...} expression, and fn: works without any functions setting.
		assertEquals("王五;", names(SearchUtils.search(lc_Rows, new ExpressionSearchFilter("${fn:startsWith(name, '王')}"))));
	}
}
