/*
 * Pairs a single character or a word with its input code; entries compare through their text, so
 * arrays of them can be sorted and then searched with a plain String key.
 */
package soja.tools;

import soja.base.StringUtils;

public class IMEntry implements Comparable {

	public IMEntry(char cn, String code) {
		charCn = cn;
		this.code = code;
	}

	public IMEntry(String cn, String code) {
		strCn = cn;
		this.code = code;
	}

	public String getCn() {
		return strCn == null ? String.valueOf(charCn) : strCn;
	}

	public String getCode() {
		return code;
	}

	public String toString() {
		return getCn();
	}

	private String strCn = null;

	private char charCn;

	private String code;

	public int compareTo(Object compareObject) {
		if (compareObject == null)
			throw new IllegalArgumentException();

		return compareToString(String.valueOf(compareObject));
	}

	private int compareToString(String compareObject) {
		int i;
		if (strCn == null) {
			char compareCn = compareObject.charAt(0);
			i = compareCn > charCn ? -1 : compareCn == charCn ? 0 : 1;
		} else {
			// A word entry matches any string that begins with it, so a search keyed by the rest
			// of the input finds a word at its start; otherwise ordering falls back to that
			// string's first character.
			i = StringUtils.startsWith(compareObject, strCn) ? 0
					: compareToChar(compareObject.charAt(0));
		}
		return i;
	}

	private int compareToChar(char compareObject) {
		int i;
		if (strCn == null) {
			char compareCn = compareObject;
			i = compareCn > charCn ? -1 : compareCn == charCn ? 0 : 1;
		} else {
			i = StringUtils.compareTo(strCn, String.valueOf(compareObject));
		}
		return i;
	}
}
