/*
 * Holds one schedule entry as strings with plain getters and setters. Most fields copy Schedule
 * table columns, sdtcontent matches a ScheduleType column, and the Schedule column defaultdate has
 * no field.
 */
package com.melsatia.jh.bean;

public class ProgBean {
	String sdid;
	String sdtid;
	String sdtname;
	String starttime;
	String endtime;
	String remindid;
	String remindname;
	/**
	 * typetid and typetname match no column in any table CreateTable makes, so nothing in that
	 * schema fills them directly.
	 */
	String typetid;
	String  typetname;
	/**
	 * sdtcontent mirrors ScheduleType and sdcontent mirrors Schedule; the names differ by one
	 * letter, so swapping them reads the other table's text.
	 */
	String sdtcontent;
	String sdcontent;

	public String getSdid() {
		return sdid;
	}

	public void setSdid(String sdid) {
		this.sdid = sdid;
	}

	public String getSdtid() {
		return sdtid;
	}

	public void setSdtid(String sdtid) {
		this.sdtid = sdtid;
	}

	public String getSdtname() {
		return sdtname;
	}

	public void setSdtname(String sdtname) {
		this.sdtname = sdtname;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getRemindid() {
		return remindid;
	}

	public void setRemindid(String remindid) {
		this.remindid = remindid;
	}

	public String getRemindname() {
		return remindname;
	}

	public void setRemindname(String remindname) {
		this.remindname = remindname;
	}

	public String getTypetid() {
		return typetid;
	}

	public void setTypetid(String typetid) {
		this.typetid = typetid;
	}

	public String getTypetname() {
		return typetname;
	}

	public void setTypetname(String typetname) {
		this.typetname = typetname;
	}

	public String getSdtcontent() {
		return sdtcontent;
	}

	public void setSdtcontent(String sdtcontent) {
		this.sdtcontent = sdtcontent;
	}

	public String getSdcontent() {
		return sdcontent;
	}

	public void setSdcontent(String sdcontent) {
		this.sdcontent = sdcontent;
	}

}
