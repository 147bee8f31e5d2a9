/*
 * Turns text into codes from tables a subclass supplies: whole words are replaced first, then each
 * remaining character is looked up. Tables are built once per defineName() value, sorted, and kept
 * in static maps shared by all subclasses, so two subclasses returning the same name share tables.
 */
package soja.tools;

import java.util.Arrays;
import java.util.Properties;

import soja.base.StringUtils;

public abstract class InputMethod implements IInputMethod {

	private static Properties propCharSpells = new Properties();

	private static Properties propWordSpells = new Properties();

	public String getFirstSpell(String cnStr) {

		if (cnStr == null || "".equals(cnStr.trim())) {
			return cnStr;
		}

		IMEntry[] charSpells = (IMEntry[]) propCharSpells.get(defineName());
		if (charSpells == null) {
			charSpells = defineCharSpells();
			Arrays.sort(charSpells);
			propCharSpells.put(defineName(), charSpells);
		}

		IMEntry[] wordSpells = (IMEntry[]) propWordSpells.get(defineName());
		if (wordSpells == null) {
			wordSpells = defineWordSpells();
			if (wordSpells != null) {
				Arrays.sort(wordSpells);
				propWordSpells.put(defineName(), wordSpells);
			}
		}

		// Word pass, skipped when defineWordSpells() returns null. The search key is the text from
		// index onward, so it matches a word entry that is a prefix of that text.
		for (int index = 0; wordSpells != null && index < StringUtils.length(cnStr); index++) {
			String compareCn = StringUtils.substring(cnStr, index);
			int pos = Arrays.binarySearch(wordSpells, compareCn);
			if (pos >= 0) {
				IMEntry ime = wordSpells[pos];
				cnStr = StringUtils.substring(cnStr, 0, index)
						+ StringUtils.replaceAll(
						compareCn,
						StringUtils.substring(compareCn, 0, StringUtils
								.length(ime.getCn())), ime.getCode());
				index = index + StringUtils.length(ime.getCn());
			}
		}
		char[] chars = cnStr.toCharArray();
		StringBuffer retuBuf = new StringBuffer();
		int Len = chars.length;
		for (int i = 0; i < Len; i++) {
			int pos = Arrays.binarySearch(charSpells, String
					.valueOf(chars[i]));
			// Characters with no table entry are copied unchanged.
			if (pos < 0) {
				retuBuf.append(chars[i]);
			} else {
				retuBuf.append(charSpells[pos].getCode());
			}
		}
		return retuBuf.toString();
	}

	public String getFullSpell(String cnStr) {
		// Returns null unless a subclass overrides it.
		return null;
	}

	protected abstract IMEntry[] defineCharSpells();

	protected abstract String defineName();

	protected abstract IMEntry[] defineWordSpells();

}
