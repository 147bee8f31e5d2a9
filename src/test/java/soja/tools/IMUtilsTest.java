/*
 * Tests Chinese first-letter lookups by PinYin and WuBi, and a sequence counter too wide for an
 * int.
 */
package soja.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IMUtilsTest {

	@Test
	public void matchesChineseTextByPinYinAndWuBiFirstLetters() {
		// Digits pass through unchanged and the letters come out lowercase.
		assertEquals("zgrm2024", IMUtils.getPinYin().getFirstSpell("中国人民2024"));
		// "GR" matches the middle syllables in either case, while startsWithPinYin only accepts a
		// match from the first character.
		assertTrue(IMUtils.matchPinYin("中国人民", "GR"));
		assertTrue(IMUtils.startsWithPinYin("中国人民", "zg"));
		assertFalse(IMUtils.startsWithPinYin("中国人民", "gr"));

		assertEquals("uywv", IMUtils.getWuBi().getFirstSpell("北京你好"));
		assertTrue(IMUtils.matchWuBin("北京", "uy"));
		assertFalse(IMUtils.matchWuBin("北京", "bj"));
	}

	@Test
	public void countsSequencesPastTheIntRange() throws Exception {
		// The thirteen-digit counter 2024000000099 plus 1 needs a long and keeps its padded width.
		assertEquals("NO.2024000000100", SequenceUtils.getSequence("NO.2024000000099", "NO.#############", 1));
	}
}
