/*
 * Null-tolerant string helpers built mostly on String and java.util.regex. Most of them answer
 * null input with null, -1, false, 0 or an empty result instead of throwing. Word search and
 * whole-word replacement share the private indexOfWord. The key=value readers and writers share
 * findKeyValue, which finds one pair's span in the text, so reading and in-place updating always
 * act on the same pair. The class keeps no state, and its reversible encoding is delegated to
 * soja.security.DS.
 */
package soja.base;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import soja.security.DS;

/**
 * 字符串工具: 所有方法都接受 null.
 * <p>
 * key=value 文本: 各对之间以 TAB, 换行或 "~t" 分隔, 值可以包含 "=".
 * <p>
 * ELManager 把本类的每个 public static 方法登记为 EL 函数 fn:方法名.
 */
public final class StringUtils {

	private StringUtils() {
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean equals(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	public static boolean equalsIgnoreCase(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
	}

	/**
	 * null 排在最前面
	 */
	public static int compareTo(String str1, String str2) {
		// compareTo(null, null) is 0, compareTo(null, "a") is -1 and compareTo("a", null) is 1.
		if (str1 == null) {
			return str2 == null ? 0 : -1;
		}
		return str2 == null ? 1 : str1.compareTo(str2);
	}

	public static boolean contains(String str, String searchStr) {
		return indexOf(str, searchStr) >= 0;
	}

	public static boolean containsIgnoreCase(String str, String searchStr) {
		return indexOfIgnoreCase(str, searchStr) >= 0;
	}

	public static boolean startsWith(String str, String prefix) {
		return str != null && prefix != null && str.startsWith(prefix);
	}

	public static boolean startsWithIgnoreCase(String str, String prefix) {
		// regionMatches returns false when prefix is longer than str, so no separate length check
		// is needed.
		return str != null && prefix != null && str.regionMatches(true, 0, prefix, 0, prefix.length());
	}

	public static boolean endsWith(String str, String suffix) {
		return str != null && suffix != null && str.endsWith(suffix);
	}

	/**
	 * 任一参数为 null 时返回 -1
	 */
	public static int indexOf(String str, String searchStr) {
		return str == null || searchStr == null ? -1 : str.indexOf(searchStr);
	}

	public static int lastIndexOf(String str, String searchStr) {
		return str == null || searchStr == null ? -1 : str.lastIndexOf(searchStr);
	}

	public static int indexOfIgnoreCase(String str, String searchStr) {
		if (str == null || searchStr == null) {
			return -1;
		}
		// Every start position where searchStr still fits is tried. An empty searchStr matches at
		// 0, and a searchStr longer than str skips the loop and gives -1.
		for (int i = 0; i + searchStr.length() <= str.length(); i++) {
			if (str.regionMatches(true, i, searchStr, 0, searchStr.length())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 整词出现的位置: 前后都不是字母, 数字或下划线; 找不到时返回 -1
	 */
	public static int indexOfWord(String str, String word) {
		// No extra word characters are passed and the search starts at 0, so only letters, digits
		// and '_' bound a word. For "a_cat cat" and "cat", the hit at 2 follows '_' and is
		// rejected, and 6 is returned.
		return indexOfWord(str, word, "", 0);
	}

	private static int indexOfWord(String str, String word, String wordChars, int fromIndex) {
		if (isEmpty(str) || isEmpty(word)) {
			return -1;
		}
		int li_Index = str.indexOf(word, fromIndex);
		while (li_Index >= 0) {
			int li_End = li_Index + word.length();
			// A hit counts only when the character just before it and the character just after it
			// are not word characters; the text's start and end also count as boundaries.
			if ((li_Index == 0 || !isWordChar(str.charAt(li_Index - 1), wordChars))
					&& (li_End == str.length() || !isWordChar(str.charAt(li_End), wordChars))) {
				return li_Index;
			}
			// A rejected hit resumes one past its own start, so overlapping occurrences are still
			// tried.
			li_Index = str.indexOf(word, li_Index + 1);
		}
		return -1;
	}

	private static boolean isWordChar(char c, String wordChars) {
		// Character.isLetterOrDigit is Unicode-aware, so CJK characters also count as word
		// characters.
		return Character.isLetterOrDigit(c) || c == '_' || wordChars.indexOf(c) >= 0;
	}

	/**
	 * 前 len 个字符, 不足时返回整个字符串
	 */
	public static String left(String str, int len) {
		if (str == null) {
			return null;
		}
		// A negative len is clamped to 0. For example, left("abc", 5) is "abc" and left("abc", -1)
		// is "".
		return len >= str.length() ? str : str.substring(0, Math.max(len, 0));
	}

	/**
	 * 后 len 个字符, 不足时返回整个字符串
	 */
	public static String right(String str, int len) {
		if (str == null) {
			return null;
		}
		// right("abcde", 2) starts at index 3 and gives "de"; a negative len starts at the end and
		// gives "".
		return len >= str.length() ? str : str.substring(str.length() - Math.max(len, 0));
	}

	public static String substring(String str, int beginIndex) {
		// A null str has length 0 here, and the three-argument overload then returns null before
		// using it.
		return substring(str, beginIndex, length(str));
	}

	/**
	 * 越界的下标被收进字符串范围内
	 */
	public static String substring(String str, int beginIndex, int endIndex) {
		if (str == null) {
			return null;
		}
		// For example, substring("abcdef", -2, 10) is clamped to 0..6 and returns the whole
		// string. A begin at or after the end gives "" instead of an exception.
		int li_Begin = Math.max(beginIndex, 0);
		int li_End = Math.min(endIndex, str.length());
		return li_Begin >= li_End ? "" : str.substring(li_Begin, li_End);
	}

	public static int length(String str) {
		return str == null ? 0 : str.length();
	}

	public static String trim(String str) {
		return str == null ? null : str.trim();
	}

	public static String toUpperCase(String str) {
		return str == null ? null : str.toUpperCase();
	}

	public static String nullToString(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 第一个分隔符之前的部分; 没有分隔符时返回整个字符串
	 */
	public static String before(String str, String separator) {
		int li_Index = indexOf(str, separator);
		// A null or empty separator returns str unchanged. The isEmpty test matters because an
		// empty separator is found at index 0 and would otherwise yield "".
		return li_Index < 0 || isEmpty(separator) ? str : str.substring(0, li_Index);
	}

	/**
	 * 第一个分隔符之后的部分; 没有分隔符时返回空字符串
	 */
	public static String after(String str, String separator) {
		if (str == null) {
			return null;
		}
		int li_Index = indexOf(str, separator);
		// after("k=v=w", "=") gives "v=w", which is how values may contain '='. An empty separator
		// counts as absent and gives "".
		return li_Index < 0 || isEmpty(separator) ? "" : str.substring(li_Index + separator.length());
	}

	/**
	 * 最后一个分隔符之后的部分; 没有分隔符时返回整个字符串
	 */
	public static String lastAfter(String str, String separator) {
		int li_Index = lastIndexOf(str, separator);
		// lastAfter("a.b.C", ".") finds index 3 and returns "C"; a null str falls through and
		// returns null.
		return li_Index < 0 || isEmpty(separator) ? str : str.substring(li_Index + separator.length());
	}

	/**
	 * 按正则表达式拆分, 同 String.split; null 得到空数组
	 */
	public static String[] split(String str, String regex) {
		if (str == null) {
			return new String[0];
		}
		// String.split drops trailing empty strings, so "a,," split on "," gives the single
		// element "a".
		return str.split(regex);
	}

	/**
	 * 按多个字面分隔符中的任一个拆分
	 */
	public static String[] split(String str, String[] separators) {
		if (str == null) {
			return new String[0];
		}
		// Each separator is quoted so that characters such as '.' or '|' match literally, and the
		// alternatives are joined with the regex '|'.
		StringBuffer lsb_Regex = new StringBuffer();
		for (int i = 0; i < separators.length; i++) {
			if (i > 0) {
				lsb_Regex.append("|");
			}
			lsb_Regex.append(Pattern.quote(separators[i]));
		}
		return str.split(lsb_Regex.toString());
	}

	/**
	 * 字面替换所有出现的 from
	 */
	public static String replace(String str, String from, String to) {
		if (isEmpty(str) || isEmpty(from)) {
			return str;
		}
		// A null to becomes "", so every occurrence of from is deleted.
		return str.replace(from, nullToString(to));
	}

	/**
	 * 同 replace: 字面替换, 不是正则表达式
	 */
	public static String replaceAll(String str, String from, String to) {
		return replace(str, from, to);
	}

	public static String replaceIgnoreCase(String str, String from, String to) {
		if (isEmpty(str) || isEmpty(from)) {
			return str;
		}
		// The pattern is quoted and the replacement goes through quoteReplacement, so '$' and '\'
		// in to are inserted literally. UNICODE_CASE extends case folding beyond ASCII.
		return Pattern.compile(Pattern.quote(from), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
				.matcher(str).replaceAll(Matcher.quoteReplacement(nullToString(to)));
	}

	public static String replaceAllWord(String str, String word, String replacement) {
		return replaceAllWord(str, word, replacement, "");
	}

	/**
	 * 替换整词; wordChars 中的字符也算词的一部分, 如 "." 使 t.col 不被当作 col
	 */
	public static String replaceAllWord(String str, String word, String replacement, String wordChars) {
		// Example: replaceAllWord("t.col = col", "col", "x", ".") rejects the hit at 2 because '.'
		// precedes it, replaces the hit at 8, and gives "t.col = x".
		String ls_Chars = nullToString(wordChars);
		String ls_Replacement = nullToString(replacement);
		StringBuffer lsb_Result = new StringBuffer();
		int li_From = 0;
		int li_Index = indexOfWord(str, word, ls_Chars, 0);
		while (li_Index >= 0) {
			// The text before each hit is copied, then the replacement. The search resumes in the
			// original string after the replaced word, so the replacement itself is never
			// rescanned.
			lsb_Result.append(str, li_From, li_Index).append(ls_Replacement);
			li_From = li_Index + word.length();
			li_Index = indexOfWord(str, word, ls_Chars, li_From);
		}
		// li_From stays 0 only when there was no hit, because indexOfWord rejects an empty word.
		// In that case the original reference, possibly null, is returned.
		if (li_From == 0) {
			return str;
		}
		return lsb_Result.append(str.substring(li_From)).toString();
	}

	/**
	 * 第一个 left 与其后第一个 right 之间的文本; 找不到时返回 null
	 */
	public static String substringBySperator(String str, String left, String right) {
		// Example: ("f(x)", "(", ")") gives "x". An empty left matches at 0, but an empty right
		// returns null.
		int li_Left = indexOf(str, left);
		if (li_Left < 0 || isEmpty(right)) {
			return null;
		}
		int li_Begin = li_Left + left.length();
		int li_Right = str.indexOf(right, li_Begin);
		return li_Right < 0 ? null : str.substring(li_Begin, li_Right);
	}

	/**
	 * 在 key=value 文本中找 key 的一对, 返回 {起点, 终点}; 找不到时返回 null
	 */
	private static int[] findKeyValue(String text, String key) {
		if (text == null || key == null) {
			return null;
		}
		// li_Start may reach text.length(), so an empty last pair, after a trailing separator, is
		// still examined.
		int li_Start = 0;
		while (li_Start <= text.length()) {
			int li_End = li_Start;
			// A pair ends at TAB, CR, LF or the two characters "~t". CR followed by LF therefore
			// leaves an empty pair between them, which has no '=' and is passed over.
			while (li_End < text.length() && "\t\r\n".indexOf(text.charAt(li_End)) < 0
					&& !text.startsWith("~t", li_End)) {
				li_End++;
			}
			String ls_Pair = text.substring(li_Start, li_End);
			// The key is compared case-sensitively with the trimmed text before the pair's first
			// '=', and the first matching pair wins.
			if (ls_Pair.indexOf("=") >= 0 && key.equals(before(ls_Pair, "=").trim())) {
				return new int[] {li_Start, li_End};
			}
			// Skipping the separator moves li_Start past the length after the last pair, which
			// ends the loop. Example: in a=1~tb=2 the first pair spans 0 to 3, the next starts at
			// 5, and key b returns {5, 8}.
			li_Start = li_End + (text.startsWith("~t", li_End) ? 2 : 1);
		}
		return null;
	}

	public static String getKeyValue(String text, String key) {
		int[] li_Pair = findKeyValue(text, key);
		// The value is everything after the pair's first '=' and is not trimmed, so "k = v" gives
		// " v".
		return li_Pair == null ? null : after(text.substring(li_Pair[0], li_Pair[1]), "=");
	}

	public static String getKeyValue(String text, String key, String defaultValue) {
		String ls_Value = getKeyValue(text, key);
		return ls_Value == null ? defaultValue : ls_Value;
	}

	/**
	 * 设置 key 的值: 已有时替换, 否则以 TAB 分隔加在后面
	 */
	public static String setKeyValue(String text, String key, String value) {
		String ls_Pair = new StringBuffer(String.valueOf(key)).append("=").append(nullToString(value)).toString();
		int[] li_Pair = findKeyValue(text, key);
		if (li_Pair != null) {
			// Only the matched pair's span is replaced; the separators and the other pairs,
			// including "~t" separators, stay as they were.
			return new StringBuffer(text.substring(0, li_Pair[0])).append(ls_Pair).append(text.substring(li_Pair[1]))
					.toString();
		}
		// setKeyValue("a=1", "b", "2") gives a=1, then a TAB, then b=2. On null or empty text the
		// new pair stands alone.
		return isEmpty(text) ? ls_Pair : new StringBuffer(text).append("\t").append(ls_Pair).toString();
	}

	/**
	 * 把 key=value 文本转成 Properties; upperCaseKey 为 true 时键转成大写
	 */
	public static Properties parseOneProperties(String text, boolean upperCaseKey) {
		Properties lp_Properties = new Properties();
		// "~t" is first turned into TAB, so one regex split covers all separators. Pairs without
		// '=' are skipped. A later duplicate key overwrites an earlier one, whereas findKeyValue
		// returns the first.
		String[] ls_Pairs = split(replace(text, "~t", "\t"), "[\t\r\n]");
		for (int i = 0; i < ls_Pairs.length; i++) {
			if (contains(ls_Pairs[i], "=")) {
				String ls_Key = before(ls_Pairs[i], "=").trim();
				lp_Properties.setProperty(upperCaseKey ? ls_Key.toUpperCase() : ls_Key, after(ls_Pairs[i], "="));
			}
		}
		return lp_Properties;
	}

	/**
	 * 除 false, f, no, n, 0, off, 否 (不分大小写) 以外都为 true; null 和空字符串也为 true
	 */
	public static boolean toBoolean(String str) {
		// The value is trimmed and lower-cased first, so " OFF " is false and any other text, such
		// as "2", is true.
		String ls_Value = nullToString(str).trim().toLowerCase();
		return !(ls_Value.equals("false") || ls_Value.equals("f") || ls_Value.equals("no") || ls_Value.equals("n")
				|| ls_Value.equals("0") || ls_Value.equals("off") || ls_Value.equals("否"));
	}

	public static boolean toBoolean(String str, boolean defaultValue) {
		// Unlike the one-argument form, blank or null input gives defaultValue instead of true.
		return isEmpty(trim(str)) ? defaultValue : toBoolean(str);
	}

	/**
	 * 把 \\uXXXX 转义还原成字符, 其余文本不变
	 */
	public static String toNormalString(String str) {
		if (str == null) {
			return null;
		}
		StringBuffer lsb_Result = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			if (str.startsWith("\\u", i) && i + 6 <= str.length()) {
				try {
					lsb_Result.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
					i += 5;
					continue;
				} catch (NumberFormatException e) {
				}
			}
			lsb_Result.append(str.charAt(i));
		}
		return lsb_Result.toString();
	}

	/**
	 * 每个字符写成 \\uXXXX, toNormalString 的逆运算
	 */
	public static String toUnicodeString(String str) {
		if (str == null) {
			return null;
		}
		StringBuffer lsb_Result = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			String ls_Hex = Integer.toHexString(str.charAt(i));
			lsb_Result.append("\\u").append(repeat("0", 4 - ls_Hex.length())).append(ls_Hex);
		}
		return lsb_Result.toString();
	}

	/**
	 * 可还原的密码编码 (soja.security.DS, 默认密钥)
	 */
	public static String getEnString(String str) {
		// Any exception from DS is swallowed and reported as null, so a failure cannot be told
		// apart from a null result.
		try {
			return new DS().encrypt(str);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getDenString(String str) {
		try {
			return new DS().decrypt(str);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 十六进制文本 (每两位一个字节) 转成字符串
	 */
	public static String decodeHexString(String str) {
		if (str == null) {
			return null;
		}
		// length / 2 rounds down, so a final odd digit is ignored; "414" gives one byte. A non-hex
		// pair makes the whole result null, and the bytes are decoded with the platform default
		// charset.
		byte[] lb_Bytes = new byte[str.length() / 2];
		try {
			for (int i = 0; i < lb_Bytes.length; i++) {
				lb_Bytes[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return new String(lb_Bytes);
	}

	/**
	 * 把按 ISO-8859-1 读入的 GBK 字节还原成中文
	 */
	public static String toGBKString(String str) {
		if (str == null) {
			return null;
		}
		try {
			// Encoding as ISO-8859-1 turns each char at or below 0xFF back into its byte, and
			// those bytes are then decoded as GBK. Chars outside that range become '?' bytes.
			return new String(str.getBytes("ISO8859_1"), "GBK");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}

	public static String escapeHTMLTags(String str) {
		if (str == null) {
			return null;
		}
		// '&' is replaced first so that the entities added afterwards are not escaped twice;
		// single quotes are left as they are.
		return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * 左边补 0 到 len 位
	 */
	public static String zeroPadString(String str, int len) {
		String ls_Value = nullToString(str);
		// zeroPadString("42", 5) gives "00042". A longer string is returned without truncation,
		// and null becomes len zeros.
		return ls_Value.length() >= len ? ls_Value : repeat("0", len - ls_Value.length()) + ls_Value;
	}

	public static String repeat(String str, int count) {
		if (str == null) {
			return null;
		}
		StringBuffer lsb_Result = new StringBuffer();
		// A count of zero or less yields "".
		for (int i = 0; i < count; i++) {
			lsb_Result.append(str);
		}
		return lsb_Result.toString();
	}

	public static String[] fromVector(Vector vector) {
		if (vector == null) {
			return null;
		}
		String[] ls_Result = new String[vector.size()];
		for (int i = 0; i < ls_Result.length; i++) {
			Object lo_Item = vector.get(i);
			// Elements are converted with toString; null elements stay null in the array.
			ls_Result[i] = lo_Item == null ? null : lo_Item.toString();
		}
		return ls_Result;
	}

	/**
	 * "a.b.C" 得到 "a.b"
	 */
	public static String getPackageName(String className) {
		int li_Index = lastIndexOf(className, ".");
		// A name without '.', or a null name, gives "".
		return li_Index < 0 ? "" : className.substring(0, li_Index);
	}

	/**
	 * "a.b.C" 得到 "C"
	 */
	public static String getObjectName(String className) {
		return lastAfter(className, ".");
	}

	/**
	 * 数据的大致规模 (统计用): 字符串长度, 集合或数组的元素个数, 其它对象为 1
	 */
	public static int size(Object object) {
		// The checks run in order, so a String counts its characters. Primitive arrays are
		// measured through reflection by Array.getLength.
		if (object == null) {
			return 0;
		} else if (object instanceof CharSequence) {
			return ((CharSequence) object).length();
		} else if (object instanceof Collection) {
			return ((Collection) object).size();
		} else if (object instanceof Map) {
			return ((Map) object).size();
		} else if (object.getClass().isArray()) {
			return Array.getLength(object);
		}
		return 1;
	}
}
