/*
 * Produces random strings from one SecureRandom that all instances share. Set up an instance with
 * setCharset and setLength, then call generateRandomObject. getRandom returns null until that
 * first call, and after it returns the last string drawn.
 */
package soja.base;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Random strings: GUIDs for new rows and keys, and strings of a given length drawn from a
 * character set written as ranges ("0-9", "a-zA-Z") or single characters.
 */
public class RandomStrg {
	private static final SecureRandom random = new SecureRandom();

	private String charset = "a-zA-Z0-9";

	private int length = 8;

	private String randomStr = null;

	/**
	 * A new GUID: the 32 hex digits of a random UUID, upper case.
	 */
	public static String getGUID() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * Draws a new string of the set length from the set character set.
	 */
	public void generateRandomObject() throws Exception {
		StringBuffer lsb_chars = new StringBuffer();
		for (int i = 0; i < charset.length(); i++) {
			char lc_from = charset.charAt(i);
			// A character, then '-', then a character form an inclusive range, so "a-c" adds a, b
			// and c. A reversed range such as "z-a" adds nothing, and a '-' with nothing after it
			// is kept as a literal character.
			if (i + 2 < charset.length() && charset.charAt(i + 1) == '-') {
				char lc_to = charset.charAt(i + 2);
				for (char c = lc_from; c <= lc_to; c++) lsb_chars.append(c);
				i += 2;
			} else {
				lsb_chars.append(lc_from);
			}
		}

		StringBuffer lsb_random = new StringBuffer();
		for (int i = 0; i < length; i++) {
			// Each position is drawn uniformly from the expanded list, so a character listed twice
			// is twice as likely to appear; an empty list makes nextInt throw.
			lsb_random.append(lsb_chars.charAt(random.nextInt(lsb_chars.length())));
		}
		randomStr = lsb_random.toString();
	}

	public String getRandom() {
		return randomStr;
	}
}
