/*
 * Pins down the behaviour callers rely on in StringUtils, NumericUtils and DateUtils: key=value
 * lookups in TAB- or "~t"-separated text, regex splitting versus literal replacement,
 * null-tolerant cutting helpers, boolean and escape conversions, amounts in Chinese capitals, and
 * duration and date parsing. Every case uses literal inputs, except getToday, which only has its
 * format checked.
 */
package soja.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.Date;

import org.junit.Test;

/**
 * StringUtils and DateUtils as their callers use them.
 */
public class TextAndDatesTest {

	@Test
	public void keyValueTextSeparatedByTabOrTildeT() {
		// DbPassport turns "," into TAB; the value runs to the next separator and may hold "="
		String ls_Text = StringUtils.replace("SI=DEMO,SN=localhost,sessionId=a=1", ",", "\t");
		assertEquals("localhost", StringUtils.getKeyValue(ls_Text, "SN"));
		assertEquals("a=1", StringUtils.getKeyValue(ls_Text, "sessionId"));
		assertNull(StringUtils.getKeyValue(ls_Text, "SP"));
		assertNull(StringUtils.getKeyValue(null, "propertiesFromFile"));
		assertEquals("x", StringUtils.getKeyValue(ls_Text, "SP", "x"));
		// DataView's notes
		assertEquals("0", StringUtils.getKeyValue("name=数量~tscale=0~tway=求和", "scale"));
		// With true as the second argument the keys are expected in upper case, since "way" is
		// read back as "WAY".
		assertEquals("求和", StringUtils.parseOneProperties("name=数量~tway=求和", true).getProperty("WAY"));

		// setKeyValue starts a pair on empty text, appends a new key after a TAB, and replaces an
		// existing key's value in place: u1 becomes u2 while time stays second.
		String ls_Key = StringUtils.setKeyValue("", "userId", "u1");
		ls_Key = StringUtils.setKeyValue(ls_Key, "time", "1");
		ls_Key = StringUtils.setKeyValue(ls_Key, "userId", "u2");
		assertEquals("userId=u2\ttime=1", ls_Key);
	}

	@Test
	public void splitIsRegularReplaceIsLiteral() {
		// split takes a regular expression, so the pipe must be escaped; replace, by contrast,
		// treats "*" literally.
		assertArrayEquals(new String[] {"html", "htm"}, StringUtils.split("html|htm", "\\|"));
		assertEquals(0, StringUtils.split(null, " ").length);
		// With an array of separators each one splits, so "a;b c" gives three parts.
		assertArrayEquals(new String[] {"a", "b", "c"}, StringUtils.split("a;b c", new String[] {";", " "}));
		assertEquals("abc", StringUtils.replace("a*b*c", "*", ""));
		assertEquals("id=7 and ?", StringUtils.replaceAll("id=${id} and ?", "${id}", "7"));
		assertEquals("select now() from t", StringUtils.replaceIgnoreCase("select SYSDATE from t", "sysdate", "now()"));
		// Only the standalone word is replaced; "t.name" is left as it is.
		assertEquals("t.name, 名称", StringUtils.replaceAllWord("t.name, name", "name", "名称", "."));
		// The "WHERE" inside "A_WHERE" doesn't count as a word, so the standalone one at index 8
		// is found.
		assertEquals(8, StringUtils.indexOfWord("A_WHERE WHERE", "WHERE"));
	}

	@Test
	public void cuttingIsNullSafe() {
		assertEquals("keyName", StringUtils.before("keyName", "."));
		assertEquals("user", StringUtils.before("user.userId", "."));
		assertEquals("Mon Jan 01 12:00:00 CST 2024", StringUtils.after("java.util.Date:Mon Jan 01 12:00:00 CST 2024", ":"));
		// With the separator absent, before returns the whole text but after returns an empty
		// string.
		assertEquals("", StringUtils.after("keyName", "."));
		assertEquals("html", StringUtils.lastAfter("a.b.html", "."));
		// right keeps the last 3 characters of "0007"; left returns the whole text when it is
		// shorter than the count.
		assertEquals("007", StringUtils.right("000" + 7, 3));
		assertEquals("ab", StringUtils.left("ab", 10));
		// "${name}" has length 7, so taking characters 2 to 6 leaves "name".
		assertEquals("name", StringUtils.substring("${name}", 2, StringUtils.length("${name}") - 1));
		assertEquals("x", StringUtils.substringBySperator("a@x@b", "@", "@"));
		// null comes back unless both delimiters are found.
		assertNull(StringUtils.substringBySperator("a@x", "@", "@"));
		assertEquals("0104", StringUtils.zeroPadString("104", 4));
		assertFalse(StringUtils.equals("a", null));
		assertTrue(StringUtils.compareTo(null, "a") < 0);
		assertEquals(-1, StringUtils.indexOf(null, "a"));
		assertFalse(StringUtils.endsWith(null, "/"));
		assertNull(StringUtils.trim(null));
		assertEquals("a.b", StringUtils.getPackageName("a.b.C"));
		assertEquals("&lt;b&gt;", StringUtils.escapeHTMLTags("<b>"));
	}

	@Test
	public void booleansAndEncodings() {
		// null counts as true, and the two-argument form with false as its default gives false for
		// an empty string.
		assertTrue(StringUtils.toBoolean(null));
		assertTrue(StringUtils.toBoolean("Y"));
		assertFalse(StringUtils.toBoolean("n"));
		assertFalse(StringUtils.toBoolean("", false));
		assertEquals("中a\\", StringUtils.toNormalString(StringUtils.toUnicodeString("中a\\")));
		assertEquals("\\u0041", StringUtils.toUnicodeString("A"));
		assertEquals("SN=D", StringUtils.decodeHexString("534E3D44"));
		// TableUserInfo stores the upper-cased password padded to 20 characters
		String ls_Encoded = StringUtils.getEnString("SECRET              ");
		assertEquals(66, ls_Encoded.length());
		// The trailing spaces of the padding don't come back after decoding.
		assertEquals("SECRET", StringUtils.getDenString(ls_Encoded));
	}

	// NumericUtils: money in Chinese capitals
	@Test
	public void amountsInChineseCapitals() {
		assertEquals("壹仟万元整", NumericUtils.toChnString(10000000));
		assertEquals("伍角", NumericUtils.toChnString(0.5));
	}

	@Test
	public void datesAndDurations() throws Exception {
		// 1d 2h 3m 4s is 86400000 + 7200000 + 180000 + 4000 = 93784000 ms; a bare number is taken
		// as milliseconds, and null as zero.
		assertEquals(93784000L, DateUtils.parseMilliSecond("1d 2h 3m 4s"));
		assertEquals(300000L, DateUtils.parseMilliSecond("5m"));
		assertEquals(1500L, DateUtils.parseMilliSecond("1500"));
		assertEquals(0L, DateUtils.parseMilliSecond(null));

		Date ld_Date = DateUtils.parseUtilDate("2024-02-29 13:05:09");
		// 90 seconds after 13:05:09 gives 13:06:39; 2024 is a leap year, so February 29 parses.
		assertEquals("2024-02-29 13:06:39", DateUtils.formatDate(DateUtils.getDateBySeconds(ld_Date, 90)));
		// The output of Date.toString() is accepted too, and it parses back to the same instant.
		assertEquals(ld_Date, DateUtils.parseUtilDate(ld_Date.toString()));
		assertEquals("2024-02-29 00:00:00", DateUtils.formatDate(DateUtils.parseUtilDate("2024-02-29")));
		assertEquals("12:30", DateUtils.formatDate(DateUtils.parseUtilDate("2024-01-01 12:30:00", "yyyy-MM-dd HH:mm:ss"), "HH:mm"));
		try {
			// February 29 doesn't exist in 2023, so parsing must throw instead of rolling over
			// into March.
			DateUtils.parseUtilDate("2023-02-29");
			fail();
		} catch (ParseException e) {
		}
		assertEquals(ld_Date.getTime(), DateUtils.parseTimestamp("2024-02-29 13:05:09").getTime());
		assertEquals("2024-02-29", DateUtils.parseSqlDate("2024-02-29").toString());
		assertTrue(DateUtils.getToday().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}
}
