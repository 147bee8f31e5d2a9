/*
 * Produces a run time at a fixed hour, minute and second, one day apart per call. Every
 * constructor ends in init, which anchors the shared Calendar on the last such time strictly
 * before the start date. The first next() then yields the first occurrence at or after the start,
 * and each later call steps one day past the previous result.
 */
package soja.timer.schedule;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import soja.base.DateUtils;
import soja.base.StringUtils;
import soja.timer.Schedule;
import soja.timer.ScheduleErrorException;

/**
 * 设置每天某一时间固定执行到Task任务
 * 
 */
public class DailySchedule implements Schedule {
	/**
	 * Holds the most recently returned run time; next() advances it in place.
	 */
	private final Calendar calendar = Calendar.getInstance();

	public DailySchedule(int hourOfDay, int minute, int second, Date date) {
		init(hourOfDay, minute, second, date);
	}
	
	/**
	 * 
	 * @param config
	 * 		hour, minute, second, date
	 * 		
	 */
	public DailySchedule(Map config) throws ScheduleErrorException {
		// With no "date" entry, the start is the moment of construction.
		Date date = new Date();
		try {
			String ls_Date = config == null ? null : (String)config.get("date");
			if(!StringUtils.isEmpty(ls_Date)) {
				date = DateUtils.parseUtilDate(ls_Date);
			}
			String ls_Hour = config == null ? null : (String)config.get("hour");
			if(StringUtils.isEmpty(ls_Hour)) {
				throw new ScheduleErrorException("无效的 hour 参数");
			}
			int li_Hour = Integer.parseInt(ls_Hour);
			String ls_Minute = config == null ? null : (String)config.get("minute");
			if(StringUtils.isEmpty(ls_Minute)) {
				throw new ScheduleErrorException("无效的 minute 参数");
			}
			int li_Minute = Integer.parseInt(ls_Minute);
			String ls_Second = config == null ? null : (String)config.get("second");
			if(StringUtils.isEmpty(ls_Second)) {
				throw new ScheduleErrorException("无效的 second 参数");
			}
			int li_Second = Integer.parseInt(ls_Second);
			init(li_Hour, li_Minute, li_Second, date);
		} catch (ParseException e) {
			throw new ScheduleErrorException(e);
		}
	}
	
	public DailySchedule(int hourOfDay, int minute, int second) {
		this(hourOfDay, minute, second, new Date());
	}

	public Date next() {
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTime();
	}
	
	private void init(int hourOfDay, int minute, int second, Date date) {
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		calendar.set(Calendar.MILLISECOND, 0);
		// Example: start 10:00 with hour 11 gives 11:00 today, which is not before the start, so
		// it becomes 11:00 yesterday and next() returns 11:00 today. With hour 9, 09:00 today
		// stays and next() returns 09:00 tomorrow.
		if(!calendar.getTime().before(date)) {
			calendar.add(Calendar.DAY_OF_MONTH, -1);
		}
	}
}
