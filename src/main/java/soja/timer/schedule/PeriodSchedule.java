package soja.timer.schedule;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import soja.base.DateUtils;
import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.StringUtils;
import soja.timer.Schedule;

public class PeriodSchedule implements Schedule {
	/**
	 * Default period of one hour, kept when the Map constructor gets no "period".
	 */
	int periodSecond = 60 * 60;
	private final Calendar calendar = Calendar.getInstance();
	
	public PeriodSchedule(Date date, int periodSecond) {
		// A zero or negative period would make next() loop forever, so it is rejected.
		if(periodSecond <= 0) {
			throw new RuntimeException("定时器周期(period)必须大于0");
		}
		calendar.setTime(date);
		this.periodSecond = periodSecond;
		
	}
	
	/**
	 * 
	 * @param config
	 * 		date | start
	 * 			当天开始执行时间(样例： "09:35:32")
	 * 		period
	 * 			执行周期
	 */
	public PeriodSchedule(Map config) {
		try {
			String ls_Date = config == null ? null : (String)config.get("date");
			// "start" is read only when "date" is absent, not when it is empty.
			if(ls_Date == null) {
				ls_Date = config == null ? null : (String)config.get("start");
			}
			if(!StringUtils.isEmpty(ls_Date)) {
				// The configured time is joined to today's date, so the first run is today at that
				// time.
				ls_Date = new StringBuffer(String.valueOf(DateUtils.formatDate(new Date(), "yyyy-MM-dd"))).append(" ").append(StringUtils.trim(ls_Date)).toString();
				calendar.setTime(DateUtils.parseUtilDate(ls_Date, "yyyy-MM-dd HH:mm:ss"));
			}
			String period = config == null ? null : (String)config.get("period");
			if(!StringUtils.isEmpty(period)) {
				// The period is parsed to milliseconds and truncated to whole seconds; "1500" ms
				// gives 1 second.
				periodSecond = (int)DateUtils.parseMilliSecond(period) / 1000;
				if(periodSecond <= 0) {
					throw new RuntimeException("定时器周期(period)必须大于0");
				}
			}
		} catch (ParseException e) {
			// On a parse failure the calendar keeps the construction time and the period keeps its
			// value.
			SojaLog.log(SojaLevel.WARNING, e);
		}
	}
	
	public PeriodSchedule(int periodSecond) {
		this(new Date(), periodSecond);
	}

	public Date next() {
		Calendar now = Calendar.getInstance();
		now.setTime(new Date());
		// Adds whole periods until the time is after now, so runs missed while idle are
		// skipped rather than replayed, and a run that ends within its own millisecond is not repeated.
		while(!calendar.after(now)){
			calendar.add(Calendar.SECOND, periodSecond);
		}
		return calendar.getTime();
	}

}
