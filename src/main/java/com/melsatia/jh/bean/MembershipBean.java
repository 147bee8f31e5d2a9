/*
 * Carries one anniversary record as plain strings, with a getter and setter per field and no
 * checks, so any value, including null, is accepted. The fields mirror the Membership table
 * columns made by CreateTable.CreateMembership, except defaultdate, which has no field here.
 */
package com.melsatia.jh.bean;

public class MembershipBean {
	 /**
	  * Fields have package access, so classes in com.melsatia.jh.bean can read or write them without
	  * the accessors.
	  */
	 String membaddrr;
	 String membid;
	 String membtheme;
	 String membname;
	 /**
	  * Start and end times are kept as raw strings; nothing here parses them or checks that the
	  * end follows the start.
	  */
	 String statstime;
	 String endtime;
	 /**
	  * remindid and remindname are stored side by side, and nothing keeps them consistent with
	  * each other.
	  */
	 String remindid;
	 String remindname;
	 String membcontent;

	public String getMembaddrr() {
		return membaddrr;
	}
	public void setMembaddrr(String membaddrr) {
		this.membaddrr = membaddrr;
	}
	public String getMembid() {
		return membid;
	}
	public void setMembid(String membid) {
		this.membid = membid;
	}
	public String getMembtheme() {
		return membtheme;
	}
	public void setMembtheme(String membtheme) {
		this.membtheme = membtheme;
	}
	public String getMembname() {
		return membname;
	}
	public void setMembname(String membname) {
		this.membname = membname;
	}
	public String getStatstime() {
		return statstime;
	}
	public void setStatstime(String statstime) {
		this.statstime = statstime;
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
	public String getMembcontent() {
		return membcontent;
	}
	public void setMembcontent(String membcontent) {
		this.membcontent = membcontent;
	}
	
}
