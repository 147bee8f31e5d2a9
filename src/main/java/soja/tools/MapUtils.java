/*
 * Reads a map entry as an int, falling back to a default.
 */
package soja.tools;

import java.util.Map;

public final class MapUtils {

	/**
	 * 取整数值: Number 直接取, 文本按十进制解析; 没有或无法解析时返回默认值
	 */
	public static int getInt(Map map, String key, int defaultValue) {
		Object lo_Value = map == null ? null : map.get(key);
		if (lo_Value instanceof Number) {
			// Fractions are truncated, so 3.9 gives 3.
			return ((Number) lo_Value).intValue();
		}
		try {
			// A null map or a missing key gives the text "null", which fails to parse. " 12 "
			// gives 12, and "12.5" gives the default.
			return Integer.parseInt(String.valueOf(lo_Value).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
