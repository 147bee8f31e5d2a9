/*
 * Wraps another schedule and shifts each date it yields by offset units of a Calendar field, such
 * as -5 on Calendar.MINUTE; a null from the wrapped schedule is returned unshifted.
 */
package soja.timer.schedule;

import java.util.Calendar;
import java.util.Date;

import soja.timer.Schedule;

/**
 * 安排指定其他计划后偏移指定时间后执行
 */
public class OffsetSchedule implements Schedule {
	private final Calendar calendar = Calendar.getInstance();
	private final Schedule schedule;
	private final int field;
	private final int offset;
	
	public OffsetSchedule(Schedule schedule, int field, int offset) {
		this.schedule = schedule;
		this.field = field;
		this.offset = offset;
	}

	public Date next() {
		Date date = schedule.next();
		if(date == null) {
			return null;
		}
		calendar.setTime(date);
		calendar.add(field, offset);
		return calendar.getTime();
	}
}
