/*
 * Date helpers built on SimpleDateFormat. They format the current or a given time, shift a time by
 * seconds, turn duration text into milliseconds, and parse text into java.util.Date, Timestamp or
 * java.sql.Date. Each call makes its own formatter, so the methods share no mutable state. Empty
 * checks and trimming go through StringUtils.
 */
package soja.base;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期工具. SojaProperties 在类初始化时调用本类, 所以这里不使用 SojaProperties 和 SojaLog.
 */
public class DateUtils {

	/** 默认的日期格式 */
	public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** parseUtilDate(String) 依次尝试的格式, 最后一个是 Date.toString() 的格式 */
	private static final String[] PARSE_FORMATS = new String[] {
			DEFAULT_FORMAT, "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "EEE MMM dd HH:mm:ss zzz yyyy"
	};

	public static Date getTodayForUtilDate() {
		return new Date();
	}

	/**
	 * 当前时间, 格式 yyyy-MM-dd HH:mm:ss, 前 10 位是日期
	 */
	public static String getToday() {
		return formatDate(DEFAULT_FORMAT);
	}

	public static String formatDate(Date date) {
		return formatDate(date, DEFAULT_FORMAT);
	}

	public static String formatDate(Date date, String pattern) {
		if (date == null) {
			return null;
		}
		// Uses the default locale and time zone; a null date gives null instead of throwing.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 按 pattern 格式化当前时间
	 */
	public static String formatDate(String pattern) {
		return formatDate(getTodayForUtilDate(), pattern);
	}

	public static Date getDateBySeconds(Date date, long seconds) {
		// seconds may be negative to go back in time; 90 gives a time 90000 ms later.
		return new Date(date.getTime() + seconds * 1000);
	}

	/**
	 * 时长文本转成毫秒, 格式 "999d 999h 999m 999s", 不带单位的数字为毫秒; 无法解析时为 0
	 */
	public static long parseMilliSecond(String str) {
		long ll_Result = 0;
		if (StringUtils.isEmpty(str)) {
			return ll_Result;
		}
		// Each number with an optional unit letter is one match, and text between matches is
		// skipped. For example, "1d 2h 30" gives 86400000 + 7200000 + 30 = 93600030.
		Matcher lm_Matcher = Pattern.compile("(\\d+)\\s*([dhmsDHMS]?)").matcher(str);
		while (lm_Matcher.find()) {
			long ll_Value = Long.parseLong(lm_Matcher.group(1));
			// An empty unit group becomes a space, which matches no unit below and so counts as
			// plain milliseconds.
			char lc_Unit = lm_Matcher.group(2).length() == 0 ? ' ' : Character.toLowerCase(lm_Matcher.group(2).charAt(0));
			ll_Result += lc_Unit == 'd' ? ll_Value * 86400000L : lc_Unit == 'h' ? ll_Value * 3600000L
					: lc_Unit == 'm' ? ll_Value * 60000L : lc_Unit == 's' ? ll_Value * 1000L : ll_Value;
		}
		return ll_Result;
	}

	/**
	 * 解析 yyyy-MM-dd[ HH:mm[:ss]] 或 Date.toString() 格式的日期
	 */
	public static Date parseUtilDate(String str) throws ParseException {
		String ls_Date = StringUtils.trim(str);
		// The formats are tried in order, strictly and in Locale.US. A time with hours and minutes
		// but no seconds fails the first format and is taken by the second. When the trimmed text
		// is null the loop is skipped and the ParseException below is thrown.
		for (int i = 0; ls_Date != null && i < PARSE_FORMATS.length; i++) {
			SimpleDateFormat lf_Format = new SimpleDateFormat(PARSE_FORMATS[i], Locale.US);
			lf_Format.setLenient(false);
			ParsePosition lp_Position = new ParsePosition(0);
			Date ld_Date = lf_Format.parse(ls_Date, lp_Position);
			// Requiring the whole text to be used rejects trailing characters that a format would
			// otherwise ignore.
			if (ld_Date != null && lp_Position.getIndex() == ls_Date.length()) {
				return ld_Date;
			}
		}
		throw new ParseException("Unparseable date: \"" + str + "\"", 0);
	}

	public static Date parseUtilDate(String str, String pattern) throws ParseException {
		if (str == null) {
			throw new ParseException("Unparseable date: null", 0);
		}
		// This parse is lenient and uses the default locale; parse(String) also accepts text left
		// over after a match.
		return new SimpleDateFormat(pattern).parse(str);
	}

	/**
	 * 解析 yyyy-MM-dd HH:mm:ss[.f]
	 */
	public static Timestamp parseTimestamp(String str) {
		// Timestamp.valueOf throws IllegalArgumentException for any other layout.
		return Timestamp.valueOf(StringUtils.trim(str));
	}

	/**
	 * 解析 yyyy-MM-dd
	 */
	public static java.sql.Date parseSqlDate(String str) {
		// java.sql.Date.valueOf throws IllegalArgumentException for any text not in yyyy-[m]m-[d]d
		// form.
		return java.sql.Date.valueOf(StringUtils.trim(str));
	}
}
