/*
 * Static calendar helpers that turn the device's current time, or a given year and month, into
 * date strings in three layouts: yyyy/MM/dd, MM月dd日 and the default-locale date format. The week
 * methods share the static weeks offset. getCurrentMonday or getCurrentMonday1 reset it to zero,
 * each getNextMonday or getNextMonday1 call adds one, and getPreviousMonday subtracts one.
 * getSunday reads it without changing it, so callers reset first, step to the wanted week, then
 * ask for its Sunday. Month and year boundaries come from Calendar's actual minimum and maximum
 * day, and timecheck compares a yyyy/MM/dd string against today plus a day count.
 */
package com.melsatia.jh.main;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateTime {
	/**
	 * sFormat2 prints month and day as MM月dd日 and sFormat3 prints yyyy/MM/dd; both are shared
	 * static instances used by the week and month methods below.
	 */
	private static SimpleDateFormat sFormat1 = new SimpleDateFormat("yyyy年MM月dd日"), sFormat2 = new SimpleDateFormat("MM月dd日"), sFormat3 = new SimpleDateFormat("yyyy/MM/dd");
	/**
	 * Week offset from the current week: 0 is this week, +1 next, -1 previous; it is changed only
	 * by the Monday methods and read by getSunday.
	 */
	private static int weeks = 0;
	/**
	 * Used by the getMonthFirstDay2 and getMonthLastDay2 overloads to re-print parsed dates with a
	 * zero-padded month and day.
	 */
	static SimpleDateFormat sFormat = new SimpleDateFormat("yyyy/MM/dd");
	
	/**
	 * 检查日期是否早于加上提前天数后的日期
	 *
	 * @param ct
	 * @param dangqsj 当前时间
	 * @param thjit 提前时间
	 * @return dangqsj 是否早于计算出的日期
	 */
	public static boolean timecheck(Context ct, String dangqsj, String thjit) {
		String monthText = "", dayText = "";
		String in = dangqsj;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		Date date = null;
		try {
			// dangqsj must be in yyyy/MM/dd form; the parsed Date falls at midnight of that day.
			date = sdf.parse(in);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date dt = null;
		String days = thjit;
		Date StoreTime = new Date();
		// A null count is treated as zero days; a non-numeric thjit makes Integer.valueOf throw
		// NumberFormatException at the day step.
		if (days == null || days.equals("0"))
			days = "0";
		if (StoreTime != null && !StoreTime.equals("")) {
			Calendar cal = new GregorianCalendar();
			cal.setTime(StoreTime);
			int Year = cal.get(Calendar.YEAR);
			int Month = cal.get(Calendar.MONTH);
			int Day = cal.get(Calendar.DATE);
			int NewDay = Day + Integer.valueOf(days);
			cal.set(Calendar.YEAR, Year);
			cal.set(Calendar.MONTH, Month);
			// Calendar is lenient by default, so a day past the month's length rolls into the next
			// month, e.g. day 30 plus 5 in a 30-day month becomes day 5 of the following month.
			cal.set(Calendar.DATE, NewDay);
			dt = new Date(cal.getTimeInMillis());
		}
		// The target keeps the current time of day while date is at midnight, so with thjit "3" a
		// dangqsj three days ahead returns true and one four days ahead returns false.
		return date.before(dt);
	}

	/**
	 * Returns today's date as yyyy/MM/dd.
	 */
	public static String getDqDate(){
		Date day=new Date();

		SimpleDateFormat dateformat=new SimpleDateFormat("yyyy/MM/dd");

		String sDateSuffix = dateformat.format(day);

		return sDateSuffix;
	}

	
	/**
	 * 获取今天与本周星期一相差的天数
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private static int getMondayPlus() {
		Calendar cd = Calendar.getInstance();
		// 获得今天是一周的第几天，星期日是第一天，星期一是第二天......
		int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK);
		// Calendar numbers Sunday 1 through Saturday 7, so 2 - dayOfWeek steps back to Monday:
		// Wednesday (4) gives -2 and Monday gives 0. Sunday would give +1, so it maps to -6 to
		// keep a Monday-to-Sunday week.
		if (dayOfWeek == 1) {
			return -6;
		} else {
			return 2 - dayOfWeek;
		}
	}

	/**
	 * 获取前一个星期
	 * @return
	 */
	@SuppressWarnings("static-access")
	public static String getPreviousMonday() {
		// The shared offset moves back before it is used, so each call lands one more week
		// earlier; from weeks 0 on a Wednesday the add is -7 - 2 = -9 days.
		weeks--;
		int mondayPlus = getMondayPlus();
		GregorianCalendar currentDate = new GregorianCalendar();
		currentDate.add(currentDate.DATE, weeks * 7 + mondayPlus);
		Date monday = currentDate.getTime();
		// Uses the default-locale medium date style rather than the fixed patterns used elsewhere.
		DateFormat df = DateFormat.getDateInstance();
		String preMonday = df.format(monday);
		return preMonday;
	}

	/**
	 * 获取当月
	 * @return
	 */
	@SuppressWarnings({"static-access", "deprecation"})
	public static String getCurrentMonth() {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);//获取年份
		// Calendar.MONTH is zero-based, so 1 is added to give 1 to 12, followed by 月.
		int c2 = cal.get(Calendar.MONTH) + 1;//获取月份
		String month = c2 + "月";
		return month.toString();
	}

	/**
	 * 获取当年
	 * @return
	 */
	@SuppressWarnings("static-access")
	public static String getCurrentYear() {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);//获取年份
		return year + "";
	}
	
	/**
	 * 获取当前星期一
	 * @return
	 */
	@SuppressWarnings("static-access")
	public static String getCurrentMonday() {
		// Resets the shared offset so later getNextMonday or getPreviousMonday calls count from
		// this week.
		weeks = 0;
		int mondayPlus = getMondayPlus();
		GregorianCalendar currentDate = new GregorianCalendar();
		currentDate.add(currentDate.DATE, mondayPlus);
		Date monday = currentDate.getTime();
		DateFormat.getDateInstance();
		// Prints only month and day; the year is dropped.
		String preMonday = sFormat2.format(monday);
		return preMonday;
	}

	
	
	/**
	 * 获取后一周
	 * @return
	 */
	@SuppressWarnings("static-access")
	public static String getNextMonday() {
		// Each call raises the shared offset, so two calls after getCurrentMonday return the
		// Monday two weeks ahead.
		weeks++;
		int mondayPlus = getMondayPlus();
		GregorianCalendar currentDate = new GregorianCalendar();
		// This step adds 7 days per week of offset, as getPreviousMonday and getSunday do.
		// With weeks = 1 on a Monday the result is 7 days ahead.
		currentDate.add(currentDate.DATE, weeks * 7 + mondayPlus);
		Date monday = currentDate.getTime();
		DateFormat.getDateInstance();
		String preMonday = sFormat2.format(monday);
		return preMonday;
	}


	/**
	 * 获取当前星期一
	 * @return
	 */
	@SuppressWarnings("static-access")
	public static String getCurrentMonday1() {
		// Same reset as getCurrentMonday, but the result is formatted as yyyy/MM/dd.
		weeks = 0;
		int mondayPlus = getMondayPlus();
		GregorianCalendar currentDate = new GregorianCalendar();
		currentDate.add(currentDate.DATE, mondayPlus);
		Date monday = currentDate.getTime();
		DateFormat.getDateInstance();
		String preMonday = sFormat3.format(monday);
		return preMonday;
	}



	/**
	 * 获取后一周
	 * @return
	 */
	@SuppressWarnings("static-access")
	public static String getNextMonday1() {
		// Shares the counter with getNextMonday and getPreviousMonday, so mixing these methods
		// moves the same offset.
		weeks++;
		int mondayPlus = getMondayPlus();
		GregorianCalendar currentDate = new GregorianCalendar();
		// This uses the same 7-days-per-week offset as getNextMonday, but the result is formatted
		// as yyyy/MM/dd.
		currentDate.add(currentDate.DATE, weeks * 7 + mondayPlus);
		Date monday = currentDate.getTime();
		DateFormat.getDateInstance();
		String preMonday = sFormat3.format(monday);
		return preMonday;
	}
	/**
	 * Returns the Sunday of the week chosen by weeks, which is that week's Monday plus 6 days;
	 * weeks is read but not changed, and the result uses the default-locale date format.
	 */
	public static String getSunday() {
		int mondayPlus = getMondayPlus();
		GregorianCalendar currentDate = new GregorianCalendar();
		currentDate.add(currentDate.DATE, weeks * 7 + mondayPlus + 6);
		Date monday = currentDate.getTime();
		DateFormat df = DateFormat.getDateInstance();
		String preMonday = df.format(monday);
		return preMonday;
	}
	/**
	 * 获取当前月第一天
	 * @return
	 */
	@SuppressWarnings({"static-access", "deprecation"})
	public static String getMonthFirstDay(){
		Calendar calendar=Calendar.getInstance();
		// The actual minimum day is 1; only the day field changes, so the current month and time
		// of day stay.
		calendar.set(Calendar.DAY_OF_MONTH,
				calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		Date monday = calendar.getTime();
		DateFormat.getDateInstance();
		String preMonday = sFormat2.format(monday);
		return preMonday;
	}
	/**
	 * 获取当前月最后一天
	 * @return
	 */
	@SuppressWarnings({"static-access", "deprecation"})
	public static String getMonthLastDay(){
		Calendar calendar=Calendar.getInstance();
		// The actual maximum follows the month and leap year, e.g. 30 for a 30-day month or 29 for
		// February in a leap year.
		calendar.set(Calendar.DAY_OF_MONTH,
				calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		Date monday = calendar.getTime();
		DateFormat.getDateInstance();
		String preMonday = sFormat2.format(monday);
		return preMonday;
	}

	/**
	 * 获取当前月第一天
	 * @return
	 */
	@SuppressWarnings({"static-access", "deprecation"})
	public static String getMonthFirstDay1(){
		// Same as getMonthFirstDay, but formatted as yyyy/MM/dd.
		Calendar calendar=Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH,
				calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		Date monday = calendar.getTime();
		DateFormat.getDateInstance();
		String preMonday = sFormat3.format(monday);
		return preMonday;
	}
	/**
	 * 获取当前月最后一天
	 * @return
	 */
	@SuppressWarnings({"static-access", "deprecation"})
	public static String getMonthLastDay1(){
		// Same as getMonthLastDay, but formatted as yyyy/MM/dd.
		Calendar calendar=Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH,
				calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		Date monday = calendar.getTime();
		DateFormat.getDateInstance();
		String preMonday = sFormat3.format(monday);
		return preMonday;
	}

	/**
	 * 获取当年某月第一天
	 * @param yf
	 * @return
	 */
	@SuppressWarnings({"deprecation", "static-access"})
	public static String getMonthFirstDay2(int yf){
		GregorianCalendar da = new GregorianCalendar();
		int year= da.get(da.YEAR);
		Calendar c=Calendar.getInstance();
		c.set(Calendar.YEAR,year);
		// yf is a zero-based month (0 is January), matching Calendar.MONTH and hence the yf + 1 in
		// the built string.
		c.set(Calendar.MONTH,yf);
		   int maxdate=c.getActualMaximum(Calendar.DATE);
		   int mindate=c.getActualMinimum(Calendar.DATE);
		   // The string is built unpadded, e.g. year/3/1 for yf 2, then parsed and re-printed by
		   // sFormat as year/03/01.
		   String strmaximum=year+"/"+(yf+1)+"/"+mindate;
		   Date date = null;
		   SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");   //最重要，输入如果不符合格式，转换时容易报错
		   try {
		      date = sdf.parse(strmaximum);
		   } catch (ParseException e) {
		      e.printStackTrace();
		   }
		   String result= sFormat.format(date);
		return  result;
	}

	/**
	 * 获取当年某月最后一天
	 * @param yf
	 * @return
	 */
	@SuppressWarnings({"deprecation", "static-access"})
	public static String getMonthLastDay2(int yf){
		GregorianCalendar da = new GregorianCalendar();
		int year= da.get(da.YEAR);
		Calendar c=Calendar.getInstance();
		c.set(Calendar.YEAR,year);
		// Day 1 is set before the month so that a current day such as 31 cannot roll a shorter
		// target month into the next one, which would report the wrong month's maximum.
		c.set(Calendar.DATE,1);
		c.set(Calendar.MONTH,yf);
		   int maxdate=c.getActualMaximum(Calendar.DATE);
		   int mindate=c.getActualMinimum(Calendar.DATE);
		   // For example, yf 1 in a leap year gives maxdate 29, so year/2/29 is parsed and printed
		   // as year/02/29.
		   String strmaximum=year+"/"+(yf+1)+"/"+maxdate;
		   Date date = null;
		   SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");   //最重要，输入如果不符合格式，转换时容易报错
		   try {
		      date = sdf.parse(strmaximum);
		   } catch (ParseException e) {
		      e.printStackTrace();
		   }
		   String result= sFormat.format(date);
		return  result;
	}

	/**
	 * 获取某年某月第一天
	 * @param nf
	 * @param yf
	 * @return
	 */
	@SuppressWarnings({"deprecation", "static-access"})
	public static String getMonthFirstDay2(int nf,int yf){
		GregorianCalendar da = new GregorianCalendar();
		int year= da.get(da.YEAR);
		Calendar c=Calendar.getInstance();
		// The year comes from nf instead of the current year; yf is still zero-based.
		c.set(Calendar.YEAR,nf);
		c.set(Calendar.MONTH,yf);
		int maxdate=c.getActualMaximum(Calendar.DATE);
		int mindate=c.getActualMinimum(Calendar.DATE);
		String strmaximum=nf+"/"+(yf+1)+"/"+mindate;
		Date date = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");   //最重要，输入如果不符合格式，转换时容易报错
		try {
			date = sdf.parse(strmaximum);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String result= sFormat.format(date);
		return  result;
	}

	/**
	 * 获取某年某月最后一天
	 * @param nf
	 * @param yf
	 * @return
	 */
	@SuppressWarnings({"deprecation", "static-access"})
	public static String getMonthLastDay2(int nf,int yf){
		GregorianCalendar da = new GregorianCalendar();
		int year= da.get(da.YEAR);
		Calendar c=Calendar.getInstance();
		c.set(Calendar.YEAR,nf);
		// Pinning day 1 before the month keeps the month from rolling over, as in the
		// single-argument version.
		c.set(Calendar.DATE,1);
		c.set(Calendar.MONTH,yf);
		int maxdate=c.getActualMaximum(Calendar.DATE);
		int mindate=c.getActualMinimum(Calendar.DATE);
		String strmaximum=nf+"/"+(yf+1)+"/"+maxdate;
		Date date = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");   //最重要，输入如果不符合格式，转换时容易报错
		try {
			date = sdf.parse(strmaximum);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String result= sFormat.format(date);
		return  result;
	}

	/**
	 * 获取某年第一天
	 * @param nf
	 * @return
	 */
	@SuppressWarnings({"static-access", "deprecation"})
	public static String getMonthFirstDay3(int nf){
		// Always January of nf, day 1, returned zero-padded as nf/01/01 through formatDate.
		SimpleDateFormat formatDate = new SimpleDateFormat("yyyy/MM/dd");
		GregorianCalendar da = new GregorianCalendar();
		int year= da.get(da.YEAR);
		Calendar c=Calendar.getInstance();
		c.set(Calendar.YEAR,nf);
		c.set(Calendar.MONTH,0);
		int maxdate=c.getActualMaximum(Calendar.DATE);
		int mindate=c.getActualMinimum(Calendar.DATE);
		String strminimum=nf+"/"+(1)+"/"+mindate;
		Date date = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");   //最重要，输入如果不符合格式，转换时容易报错
		try {
			date = sdf.parse(strminimum);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String result= formatDate.format(date);
		return  result;
	}

	/**
	 * 获取某年最后一天
	 * @param nf
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static String getMonthLastDay3(int nf){
		GregorianCalendar da = new GregorianCalendar();
		int year= da.get(da.YEAR);
		Calendar c=Calendar.getInstance();
		c.set(Calendar.YEAR,nf);
		c.set(Calendar.MONTH,11);
		int maxdate=c.getActualMaximum(Calendar.DATE);
		int mindate=c.getActualMinimum(Calendar.DATE);
		// The string is built directly, with no parse and format step, so nf is not padded;
		// December always has 31 days, which gives nf/12/31.
		String strmaximum=nf+"/"+(12)+"/"+maxdate;
		return  strmaximum;
	}
}
